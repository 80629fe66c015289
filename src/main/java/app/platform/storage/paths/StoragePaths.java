package app.platform.storage.paths;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StoragePaths {
    /** the root of the per-book data folders; set when the app starts */
    public static File bookDataRoot;
}
