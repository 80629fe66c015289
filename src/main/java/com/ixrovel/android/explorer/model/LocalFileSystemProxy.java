package com.ixrovel.android.explorer.model;

import java.io.File;

/**
 * A file or folder of the device's local file system, as the file explorer shows it.
 */
public class LocalFileSystemProxy {
    public final File file;

    public LocalFileSystemProxy(File file) {
        this.file = file;
    }

    public boolean isFolder() {
        return file.isDirectory();
    }
}
