package com.hw.cookie.synchro.model;

/**
 * Where an item lives.
 */
public enum SynchroState {
    NONE,
    /** on this device only */
    LOCAL,
    /** on this device and in the cloud */
    SYNC,
    /** in the cloud only */
    REMOTE;

    /**
     * True for the states in which the item is in the cloud.
     */
    public boolean notLocal() {
        return this == SYNC || this == REMOTE;
    }
}
