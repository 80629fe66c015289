package com.hw.cookie.synchro.model;

/**
 * The kind of a file kept in the cloud; code branches on the ordinal, so the order is fixed.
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
