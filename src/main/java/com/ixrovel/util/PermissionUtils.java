package com.ixrovel.util;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * Codes of the runtime permissions the reader asks for: 1 records audio, 2 writes the storage.
 */
public final class PermissionUtils {

    public static final int AUDIO = 1;
    public static final int STORAGE = 2;

    private PermissionUtils() {
    }

    public static List<Integer> permissionsFor(Integer... codes) {
        return Arrays.asList(codes);
    }

    /**
     * The Android permission behind a code.
     */
    public static String nameOf(int code) {
        return code == AUDIO ? Manifest.permission.RECORD_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
