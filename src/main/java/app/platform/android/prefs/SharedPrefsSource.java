/*
 * Wraps Android SharedPreferences as a PrefsSource, keeping the given preferences in a public
 * final field.
 */
package app.platform.android.prefs;

import android.content.SharedPreferences;

import app.platform.settings.PrefsSource;

/**
 * Settings kept in Android SharedPreferences.
 */
public class SharedPrefsSource implements PrefsSource {

    public final SharedPreferences preferences;

    public SharedPrefsSource(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
