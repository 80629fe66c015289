package com.ixrovel.android.reader.presenters.webview.readium.storage;

/**
 * A namespace of a book's storage, as the page names it.
 */
public enum Namespace {
    FILE("file"),
    LOCAL_STORAGE("localStorage");

    public final String value;

    Namespace(String value) {
        this.value = value;
    }

    /**
     * The namespace of that name; FILE for a name it does not know.
     */
    public static Namespace fromString(String value) {
        for (Namespace namespace : values()) {
            if (namespace.value.equals(value)) {
                return namespace;
            }
        }
        return FILE;
    }
}
