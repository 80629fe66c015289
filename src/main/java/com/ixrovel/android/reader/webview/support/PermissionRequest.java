/*
 * Runs on the UI thread and collects the requested permissions that are not yet granted, reporting
 * true at once when there are none. Otherwise it registers itself in the activity's
 * permissionRequests under a fresh code and asks the system. The activity later passes the grant
 * results to onResult.
 */
package com.ixrovel.android.reader.webview.support;

import android.content.pm.PackageManager;

import com.ebook.reader.library.service.BookService;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.ui.permission.request.PermissionCallback;
import com.ixrovel.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity for runtime permissions (codes of PermissionUtils) and calls back whether all
 * are granted; the activity hands the user's answer to {@link #onResult}.
 */
public class PermissionRequest {

    private static int nextRequestCode = 1;

    private final List<Integer> permissions;
    private final PermissionCallback callback;
    private final MnoActivity activity;

    public PermissionRequest(List<Integer> permissions, BookInfos bookInfos, PermissionCallback callback,
                             BookService bookService, MnoActivity activity) {
        this.permissions = permissions;
        this.callback = callback;
        this.activity = activity;
    }

    public void request() {
        activity.runOnUiThread(() -> {
            List<String> missing = new ArrayList<>();
            // Each code is mapped to its permission name through PermissionUtils. Only names not
            // yet granted are asked for.
            for (int code : permissions) {
                String name = PermissionUtils.nameOf(code);
                if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                callback.execute(true);
                return;
            }
            // The static counter starts at 1 and rises with each request, so pending requests get
            // distinct codes and do not overwrite each other in the activity's map.
            int requestCode = nextRequestCode++;
            // Registered before requestPermissions, so the entry exists when
            // onRequestPermissionsResult looks it up.
            activity.permissionRequests.put(requestCode, this);
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        });
    }

    /**
     * The user's answer; an empty one means the request was cancelled.
     */
    public void onResult(int[] grantResults) {
        // The length check makes an empty answer false. For {GRANTED, DENIED} the result turns
        // false at the second entry, and for {GRANTED} it stays true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.execute(granted);
    }
}
