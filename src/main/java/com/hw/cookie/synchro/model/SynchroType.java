package com.hw.cookie.synchro.model;

/**
 * The kinds of shared objects sent to the cloud.
 */
public enum SynchroType {
    ANNOTATION,
    COMMENT,
    DISCUSSION
}
