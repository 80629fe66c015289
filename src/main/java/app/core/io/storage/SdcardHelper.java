package app.core.io.storage;

import app.platform.storage.paths.StoragePaths;

import java.io.File;

/**
 * The file system of the device storage.
 */
public class SdcardHelper implements FileSystem {

    /**
     * The data folder of a book: its absolute path under the book data root.
     */
    public File resolveInnerFile(File book) {
        return new File(StoragePaths.bookDataRoot, book.getAbsolutePath());
    }
}
