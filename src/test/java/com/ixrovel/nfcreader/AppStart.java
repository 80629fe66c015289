package com.ixrovel.nfcreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.base.platform.settings.AndroidAppSettings;
import app.sync.share.SyncServiceTest;

import cloudserver.CloudServer;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (see README): the stand-in cloud on 127.0.0.1, the Application, then
 * NFCReaderActivity reading an NDEF tag whose text records come from -Drecords (comma-separated); after a
 * sign-in, one run of the sync service that the app started. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.start();
        ((AndroidAppSettings) BookariApplication.instance.settings).setCloudUrl(cloud.getUrl());
        System.out.println("App started: " + BookariApplication.instance.getPackageName() + ", cloud at " + cloud.getUrl());
        NfcSignInTest.scan(System.getProperty("records", "").split(","));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        EndUserSubscription s = BookariApplication.instance.components.cloudAccount.getSubscription();
        System.out.println("Stored subscription: " + (s == null ? "none" : s.uuid + ", " + s.id + ", " + s.accountHash));
        if (shadowOf(BookariApplication.instance).peekNextStartedService() != null) {
            System.out.println("Sync notifications: " + SyncServiceTest.runService());
        }
        cloud.stop();
    }
}
