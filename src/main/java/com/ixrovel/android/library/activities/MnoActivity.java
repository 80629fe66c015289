/*
 * Base activity that caches the BookariApplication and acts as its own dialog context. It routes
 * runtime permission answers back to the PermissionRequest that asked, keyed by request code.
 */
package com.ixrovel.android.library.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.ui.dialog.MnoDialogManagerAware;
import com.ixrovel.android.reader.webview.support.PermissionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's activities.
 */
public class MnoActivity extends Activity implements MnoDialogManagerAware {

    public BookariApplication application;
    // runtime permission requests waiting for the user's answer, by request code
    public final Map<Integer, PermissionRequest> permissionRequests = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is ready for anything the superclass
        // onCreate triggers.
        application = (BookariApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove drops the entry, so each request is answered once. A code with no entry is
        // ignored.
        PermissionRequest request = permissionRequests.remove(requestCode);
        if (request != null) {
            request.onResult(grantResults);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
