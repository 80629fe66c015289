/*
 * Reads and writes the device id and the cloud URL in the SharedPreferences file app_settings,
 * opened with mode 0 (private); every write commits synchronously.
 */
package app.base.platform.settings;

import android.content.Context;
import android.content.SharedPreferences;

import core.config.settings.AppSettings;

import java.util.UUID;

/**
 * Settings kept in the app's SharedPreferences.
 */
public class AndroidAppSettings implements AppSettings {
    public final SharedPreferences preferences;

    public AndroidAppSettings(Context context) {
        preferences = context.getSharedPreferences("app_settings", 0);
    }

    /**
     * A random id made on the first call and kept for this install.
     */
    public synchronized String getDeviceId() {
        // Being synchronized stops two first calls on this instance from both seeing null and
        // storing different ids.
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }

    @Override
    public String getCloudUrl() {
        // Without a stored value this localhost default is returned until setCloudUrl stores
        // another.
        return preferences.getString("cloud_url", "http://localhost:8080");
    }

    public void setCloudUrl(String url) {
        preferences.edit().putString("cloud_url", url).commit();
    }
}
