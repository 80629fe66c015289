package com.ixrovel.cloud.model;

import android.content.SharedPreferences;

import app.library.core.cloud.model.CurrentAccount;

/**
 * Keeps the signed-in cloud subscription in the preferences.
 */
public class CloudAccount {
    public final SharedPreferences preferences;

    public CloudAccount(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setSubscription(EndUserSubscription subscription) {
        preferences.edit()
                .putInt("uuid", subscription.uuid)
                .putString("id", subscription.id)
                .putString("accountHash", subscription.accountHash)
                .commit();
        CurrentAccount.current.id = subscription.uuid;
    }

    /**
     * The stored subscription, or null before any sign-in.
     */
    public EndUserSubscription getSubscription() {
        if (!preferences.contains("uuid")) {
            return null;
        }
        return new EndUserSubscription(preferences.getInt("uuid", 0), preferences.getString("id", null),
                preferences.getString("accountHash", null));
    }
}
