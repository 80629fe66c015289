package com.ixrovel.android.ui.permission.request;

/**
 * Told whether the runtime permissions asked for were granted.
 */
public interface PermissionCallback {
    void execute(boolean granted);
}
