package com.ebook.reader.storage.service;

import app.library.core.cloud.service.SynchroNotifier;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;

import java.io.File;

/**
 * Queues the files stored for a book for the cloud upload task.
 */
public class StoredFileService {

    private final SynchroNotifier notifier;

    public StoredFileService(SynchroNotifier notifier) {
        this.notifier = notifier;
    }

    public void upload(BookInfos book, CloudFileType type, File file, String mimetype) {
        notifier.addFile(book, type, file, mimetype);
    }
}
