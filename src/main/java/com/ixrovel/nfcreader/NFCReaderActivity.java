/*
 * Reads a cloud account login from an NFC tag and stores it as the app's subscription. onResume
 * turns on foreground dispatch so that scanned tags return to this activity, and onNewIntent
 * stores the new intent for the next onResume. When that intent is NDEF_DISCOVERED, onResume
 * parses text records of the form key=value, takes the uuid, id and pwd keys, hashes the
 * credentials and saves an EndUserSubscription, then shows a confirmation dialog. onCreate
 * finishes the activity when the device has no NFC adapter.
 */
package com.ixrovel.nfcreader;

import app.ui.DialogHelper;
import app.util.StringHelper;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.cloud.model.EndUserSubscription;

import java.util.Map;
import java.util.TreeMap;

@SuppressLint("Registered")
public class NFCReaderActivity extends MnoActivity {

	/**
	 * getDefaultAdapter returns null on a device without NFC, and onCreate then finishes the
	 * activity.
	 */
	public NfcAdapter nfcAdapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));

		// Check for available NFC Adapter
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			Toast.makeText(this, "Le matériel ne supporte pas NFC.",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Foreground dispatch has to be turned off before the activity leaves the foreground;
		// onResume turns it back on.
		nfcAdapter.disableForegroundDispatch(this);
	}

	/** A tag scanned while this screen is in front comes here; onResume then reads it. */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets getIntent() in onResume return the tag intent instead
		// of the launch intent.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();

		// With SINGLE_TOP, a dispatched tag reaches this instance through onNewIntent instead of
		// starting a new activity.
		PendingIntent pendingIntent = PendingIntent
				.getActivity(
						this,
						0,
						new Intent(this, getClass())
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);

		// Parse the intent and get the action that triggered this intent
		if (NfcAdapter.ACTION_NDEF_DISCOVERED
				.equals(this.getIntent().getAction())) {
			Log.i("NFC Reader", "ok2");
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String details = "tag=" + tag;
			if (tag != null) {
				details += "\ntag.id=" + tag.getId();
				String[] techList = tag.getTechList();
				if (techList != null) {
					for (int i = 0; i < techList.length; i++) {
						details += "\ntag tech=" + techList[i];
					}
				}
			}
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			details += "\nrawMsgs=" + rawMsgs;

			if (rawMsgs != null) {

				Map<String, String> dico = new TreeMap<>();

				for (int i = 0; i < rawMsgs.length; i++) {
					NdefMessage msg = (NdefMessage) rawMsgs[i];

					NdefRecord[] records = msg.getRecords();
					for (int j = 0; j < records.length; j++) {
						final NdefRecord rec = records[j];
						details += "\nR id: " + rec.getId();
						details += "\nR tnf: " + rec.getTnf();
						details += "\nR type: " + rec.getType();
						details += "\nR payload: " + rec.getPayload();

						String text;
						byte[] payload = rec.getPayload();

						if (payload != null) {
							try {
								// status byte: bit 7 selects UTF-16, bits 0-5 hold the language code length
								final byte status = payload[0];
								final boolean isUTF16 = (status & 0x80) != 0;
								final String encoding = isUTF16 ? "UTF-16" : "UTF-8";
								final int langLen = status & 0x3F;
								// Text starts after the status byte and the language code. With
								// status 0x02 (UTF-8, two-byte language), the text begins at
								// offset 3 and runs for length minus 3 bytes. An empty payload or
								// a bad length falls into the catch and leaves text null.
								text = new String(payload, langLen + 1,
										payload.length - langLen - 1, encoding);
							} catch (Exception e) {
								text = null;
								e.printStackTrace();
							}
						} else {
							text = null;
						}

						// The text is split on every '=', so "a=b=c" keeps only "b" as the value.
						// A record with no '=' or with null text shows a toast and is skipped, and
						// the TreeMap keeps the last value for a repeated key.
						final String[] tab = text != null ? text.split("=") : new String[0]; // cle=valeur
						if (tab.length < 2) {
							Toast.makeText(
									this,
									"Problème : le texte n'est pas au format cle=valeur",
									Toast.LENGTH_LONG).show();
						} else {
							dico.put(tab[0], tab[1]);
						}
					}
				}

				final int uuid;
				try {
					// A missing uuid gives null, which parseInt also rejects with
					// NumberFormatException, so both a missing and a non-numeric uuid show the
					// toast and stop here.
					uuid = Integer.parseInt(dico.get("uuid"));
				} catch (NumberFormatException e) {
					Toast.makeText(
							this,
							"Problème : le texte n'est pas au format cle=valeur",
							Toast.LENGTH_LONG).show();
					return;
				}
				final String id = dico.get("id");
				final String password = dico.get("pwd");

				final String passwordHash = StringHelper.hash(password);
				// The stored account hash is the hash of id followed by the password's hash; a
				// missing id adds the text "null".
				final String accountHash = StringHelper.hash(id + passwordHash);

				final EndUserSubscription endUserSubscription = new EndUserSubscription(
						uuid, id, accountHash);

				application.components.cloudAccount
						.setSubscription(endUserSubscription);

				// finish is passed as the dialog's callback, so the activity closes when the
				// dialog invokes it.
				DialogHelper.Alerts.showInfo(this, "Connexion au cloud",
                "Vous êtes maintenant connecté au compte de " + id + '.', this::finish);
			}
		}
	}

	@Override
	public String getScreenName() {
		return "NFCReader";
	}

}
