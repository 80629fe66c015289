/*
 * Stores the signed-in subscription in the cloud_account preferences, reads it back and starts
 * BackgroundSyncService.
 */
package com.ixrovel.cloud.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.library.core.cloud.model.CurrentAccount;

import com.ixrovel.android.cloud.services.BackgroundSyncService;

/**
 * Keeps the signed-in cloud subscription in the preferences and starts its background sync.
 */
public class CloudAccount {
    public final Context context;
    public final SharedPreferences preferences;

    public CloudAccount(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("cloud_account", 0);
    }

    public void setSubscription(EndUserSubscription subscription) {
        // commit writes synchronously, so the service started below can read the subscription
        // through getSubscription.
        preferences.edit()
                .putInt("uuid", subscription.uuid)
                .putString("id", subscription.id)
                .putString("accountHash", subscription.accountHash)
                .commit();
        // Keeps the shared account id in step with the value Components sets at startup.
        CurrentAccount.current.id = subscription.uuid;
        startSync();
    }

    public void startSync() {
        context.startService(new Intent(context, BackgroundSyncService.class));
    }

    /**
     * The stored subscription, or null before any sign-in.
     */
    public EndUserSubscription getSubscription() {
        // The uuid key marks a stored subscription. Once it is present, a missing id or hash reads
        // back as null.
        if (!preferences.contains("uuid")) {
            return null;
        }
        return new EndUserSubscription(preferences.getInt("uuid", 0), preferences.getString("id", null),
                preferences.getString("accountHash", null));
    }
}
