package com.hw.cookie.synchro.model;

/**
 * The kind of a file kept in the cloud.
 */
public enum CloudFileType {
    UNKNOWN,
    BOOK,
    COVER,
    LOCAL_STORAGE,
    DATA,
    IMAGE,
    LINK,
    MEDIA
}
