package app.platform.settings;

/**
 * A place where settings are kept.
 */
public interface PrefsSource {
}
