package app.core.util;

import java.io.File;

/**
 * File size helpers.
 */
public class FileStats {

    /**
     * The length of the file, 0 for none.
     */
    public static long lengthOf(File file) {
        return file != null ? file.length() : 0;
    }
}
