package com.hw.cookie.synchro.model;

/**
 * The pending cloud action of an item or stored file.
 */
public enum SynchroAction {
    NOP(null),
    UPLOAD(null),
    DELETE_FROM_CLOUD_WITHOUT_DEPS(DeleteMode.WITHOUT_DEPS),
    DELETE_EVERYWHERE_WITH_DEPS(DeleteMode.WITH_DEPS);

    public final DeleteMode deleteMode;

    SynchroAction(DeleteMode deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * The delete mode of a delete action; null for an action that deletes nothing.
     */
    public static DeleteMode getDeleteMode(SynchroAction action) {
        return action.deleteMode;
    }
}
