package com.ixrovel.nfcreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (see README): the Application, then NFCReaderActivity reading an NDEF
 * tag whose text records come from -Drecords (comma-separated). Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String records = System.getProperty("records", "");
        System.out.println("App started: " + BookariApplication.instance.getPackageName());
        NfcSignInTest.scan(records.split(","));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        EndUserSubscription s = BookariApplication.instance.components.cloudAccount.getSubscription();
        System.out.println("Stored subscription: " + (s == null ? "none" : s.uuid + ", " + s.id + ", " + s.accountHash));
    }
}
