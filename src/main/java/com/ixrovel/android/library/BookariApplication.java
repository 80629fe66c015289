/*
 * Publishes itself in a static field, installs the Android log sink, then builds the settings and
 * Components. It starts cloud sync when an account is stored.
 */
package com.ixrovel.android.library;

import android.app.Application;
import android.util.Log;

import app.base.platform.settings.AndroidAppSettings;
import app.logging.Logs;

import core.config.settings.AppSettings;

/**
 * The app's Application: holds the settings and the services that the screens and tasks start from.
 */
public class BookariApplication extends Application {

    public static BookariApplication instance;

    public AppSettings settings;
    public Components components;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code reaching the app through instance finds it, such as the sync
        // service started below.
        instance = this;
        // Removing any earlier AndroidLogTree first leaves only one in the forest after the add.
        Logs.forest.removeIf(tree -> tree instanceof AndroidLogTree);
        Logs.forest.add(new AndroidLogTree());
        Logs.trees = Logs.forest.toArray(Logs.NO_TREES);
        settings = new AndroidAppSettings(this);
        components = new Components(this);
        if (components.cloudAccount.getSubscription() != null) {
            components.cloudAccount.startSync();
        }
    }

    /**
     * Writes each log line to android.util.Log.
     */
    public static class AndroidLogTree extends Logs.LogTree {
        @Override
        public void logLine(int level, String tag, String message, Throwable throwable) {
            // A null tag falls back to "Reader". The level goes straight to Log.println, so it
            // must be an android.util.Log priority.
            Log.println(level, tag != null ? tag : "Reader", message);
        }
    }
}
