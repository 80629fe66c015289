package common.utils.lang.io;

import java.io.File;

/**
 * File helpers of the library.
 */
public final class FileUtils {

    /** Deletes a file or a whole folder; a null or missing file is ignored. */
    public static boolean delete(File file) {
        return file != null && org.apache.commons.io.FileUtils.deleteQuietly(file);
    }
}
