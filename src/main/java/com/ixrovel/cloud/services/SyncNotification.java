package com.ixrovel.cloud.services;

/**
 * What a sync run tells the user, with the text of its notification.
 */
public enum SyncNotification {
    DOWNLOADING_CONTACTS("Downloading contacts"),
    UPDATING_CONTACTS("Updating contacts"),
    CONNECTION_FAILED("Connection failed"),
    UPLOADING("Uploading"),
    SERVER_ERROR("Server error");

    public final String text;

    SyncNotification(String text) {
        this.text = text;
    }
}
