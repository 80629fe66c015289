package app.core.io.storage;

/**
 * The storage the app keeps books on.
 */
public interface FileSystem {
}
