package com.hw.cookie.synchro.model;

/**
 * Whether the cloud holds a file.
 */
public enum CloudFileStatus {
    PRESENT
}
