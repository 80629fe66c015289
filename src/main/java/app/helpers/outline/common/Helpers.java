/*
 * Writes one string preference with apply(), which updates memory at once, writes to disk later
 * and reports no failure.
 */
package app.helpers.outline.common;

import android.content.SharedPreferences;

/**
 * Small preference helpers.
 */
public final class Helpers {

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
