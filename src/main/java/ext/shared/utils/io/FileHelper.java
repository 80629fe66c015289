package ext.shared.utils.io;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * File helpers.
 */
public final class FileHelper {

    /** Deletes the file or folder, ignoring any failure. */
    public static boolean deleteQuietly(File file) {
        return FileUtils.deleteQuietly(file);
    }
}
