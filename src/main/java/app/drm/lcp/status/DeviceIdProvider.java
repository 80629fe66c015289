/*
 * Supplies the device ID for the status session and fixes it on first use. The ID is copied once
 * from the app settings into a private preferences file and read from there afterwards. Once a
 * value is stored, later changes to the settings value do not change what is returned.
 */
package app.drm.lcp.status;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.platform.settings.AndroidAppSettings;

import com.ixrovel.android.library.BookariApplication;

import core.config.settings.AppSettings;

public class DeviceIdProvider implements StatusDocumentSession.DeviceIdSource {
    public final AppSettings settings;
    public final BookariApplication app;

    public DeviceIdProvider(LcpStatusDocumentHandler lcpStatusDocumentHandler, BookariApplication app) {
        this.app = app;
        settings = app.settings;
    }

    public String getDeviceId() {
        // settings must be an AndroidAppSettings for the fallback cast.
        SharedPreferences sharedPreferences = app.getSharedPreferences("READIUM_LCP_LSD_DEVICE_ID", Context.MODE_PRIVATE);
        String readiumLcpLsdDeviceId = "READIUM_LCP_LSD_DEVICE_ID";
        // The preferences file and the key inside it share the same name.
        String deviceId = sharedPreferences.getString(readiumLcpLsdDeviceId, null);

        if (deviceId == null) {
            deviceId = ((AndroidAppSettings) settings).getDeviceId();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply writes in the background; the value is returned at once either way.
            editor.putString(readiumLcpLsdDeviceId, deviceId);
            editor.apply();
        }

        return deviceId;
    }
}
