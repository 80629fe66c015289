package com.ixrovel.android.reader.engine.xpub.storage;

import app.logging.Logs;
import app.platform.storage.paths.StoragePaths;

import com.ebook.reader.storage.service.StoredFileService;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * The storage of an XPUB book: files in the book's data folder (the one BookSyncManager.uploadBookFiles
 * lists), each name prefixed with its namespace; saved files are queued for cloud upload.
 */
public class LocalFileStorage {

    public final BookInfos bookInfos;
    public final StoredFileService syncService;

    public LocalFileStorage(BookInfos bookInfos, StoredFileService syncService) {
        this.bookInfos = bookInfos;
        this.syncService = syncService;
    }

    public File getFile(Namespace namespace, String filename) {
        File dataFolder = new File(StoragePaths.bookDataRoot, bookInfos.getFile().getAbsolutePath());
        return new File(dataFolder, namespace.value + "-" + filename);
    }

    /**
     * The file a new recording goes to: its folder made, any earlier recording removed.
     */
    public File getRecordingFile(Namespace namespace, String filename) {
        File file = getFile(namespace, filename);
        file.getParentFile().mkdirs();
        file.delete();
        return file;
    }

    public boolean saveFile(Namespace namespace, String filename, String mimetype, String content) {
        File file = getFile(namespace, filename);
        try {
            FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logs.broadcast.warnWithThrowable(e, "Saving %s failed", file);
            return false;
        }
        syncService.upload(bookInfos, CloudFileType.LOCAL_STORAGE, file, mimetype);
        return true;
    }

    public boolean deleteFile(Namespace namespace, String filename) {
        return getFile(namespace, filename).delete();
    }
}
