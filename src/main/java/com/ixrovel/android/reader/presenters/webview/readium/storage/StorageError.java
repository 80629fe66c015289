package com.ixrovel.android.reader.presenters.webview.readium.storage;

/**
 * Outcome of a storage request, given to the page as its value.
 */
public enum StorageError {
    NONE(0),
    FORBIDDEN(1),
    SAVE_FAILED(2),
    DELETE_FAILED(3),
    RECORDING_FAILED(4);

    public final int value;

    StorageError(int value) {
        this.value = value;
    }
}
