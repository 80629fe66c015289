/*
 * Robolectric tests that launch NFCReaderActivity with a built NDEF intent holding text records,
 * then check what a scan leaves behind: the sign-in dialog, the cloud subscription stored on
 * BookariApplication.instance, and the service start, or a toast when a record is malformed. tag
 * builds the intent and scan turns on the NFC feature before driving the activity through setup,
 * so each test can simply call scan and then inspect state. One further test checks that a Logs
 * call reaches the platform log.
 */
package com.ixrovel.nfcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Log;

import app.logging.Logs;
import app.util.StringHelper;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcSignInTest {

    /** An NDEF intent for NFCReaderActivity, as the manifest registers it, with one message of text records. */
    static Intent tag(String... texts) {
        // Each string becomes one "en" text record, kept in order, and all of them go into a
        // single message, so scan("uuid=42", "id=alice", "pwd=secret") delivers one three-record
        // message.
        NdefRecord[] records = new NdefRecord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            records[i] = NdefRecord.createTextRecord("en", texts[i]);
        }
        // EXTRA_NDEF_MESSAGES is read as an array of messages, so even a single message is wrapped
        // in a one-element array.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setClass(BookariApplication.instance, NFCReaderActivity.class)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(records)});
    }

    /** Launches NFCReaderActivity on a device with NFC for a scanned tag. */
    static ActivityController<NFCReaderActivity> scan(String... texts) {
        // This must run before setup, because setup runs onCreate and the activity checks the NFC
        // feature at that point.
        shadowOf(BookariApplication.instance.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // setup drives create, start, resume and visible, so the tag has already been handled by
        // the time scan returns.
        return Robolectric.buildActivity(NFCReaderActivity.class, tag(texts)).setup();
    }

    @Test
    public void signsInToTheCloudAccount() {
        scan("uuid=42", "id=alice", "pwd=secret");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connexion au cloud", shadowOf(dialog).getTitle().toString());
        assertEquals("Vous êtes maintenant connecté au compte de alice.", shadowOf(dialog).getMessage().toString());
        EndUserSubscription subscription = BookariApplication.instance.components.cloudAccount.getSubscription();
        assertEquals(42, subscription.uuid);
        assertEquals("alice", subscription.id);
        // The expected hash is the id hashed together with the password's own hash: hash("alice" +
        // hash("secret")).
        assertEquals(StringHelper.hash("alice" + StringHelper.hash("secret")), subscription.accountHash);
        assertNotNull(shadowOf(BookariApplication.instance).getNextStartedService());
        // Running onCreate again must start the service a second time, which shows the start
        // follows from the stored subscription and not only from the scan.
        BookariApplication.instance.onCreate();
        assertNotNull(shadowOf(BookariApplication.instance).getNextStartedService());
    }

    @Test
    public void aTagScannedWhileInFrontSignsInItsAccount() {
        // Pausing, delivering a new intent and resuming mimics a second tag read while the
        // activity is in front; the expected id "bob" shows the second tag replaces the first
        // account.
        scan("uuid=42", "id=alice", "pwd=secret").pause().newIntent(tag("uuid=7", "id=bob", "pwd=x")).resume();

        assertEquals("bob", BookariApplication.instance.components.cloudAccount.getSubscription().id);
    }

    @Test
    public void refusesARecordWithoutKeyValue() {
        // "hello" has no '=', so the test expects only the toast: no dialog, no subscription and
        // no started service.
        scan("hello");

        assertEquals("Problème : le texte n'est pas au format cle=valeur", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(BookariApplication.instance.components.cloudAccount.getSubscription());
        assertNull(shadowOf(BookariApplication.instance).getNextStartedService());
    }

    @Test
    public void logCallsReachThePlantedTree() {
        Logs.broadcast.warn("sync %d failed", 3);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any matching item is enough, so other log lines written during application startup
            // do not affect the result.
            logged |= item.type == Log.WARN && item.msg.equals("sync 3 failed");
        }
        assertTrue(logged);
    }
}
