/*
 * Static helpers on the companion object: a check that a package is installed, a progress dialog
 * shown at once, and a dialog dismissal that skips a destroyed activity.
 */
package com.ixrovel.android

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovel.android.ui.dialog.MnoDialogManagerAware

/**
 * Small helpers around the Android platform.
 */
class AndroidUtils {
    companion object {
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            return try {
                // The lookup only matters for its NameNotFoundException, which signals an absent
                // package and maps to false.
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun showProgressDialog(context: Context, title: String, content: String, indeterminate: Boolean, cancelable: Boolean): MaterialDialog {
            // show() builds and displays the dialog, so the returned dialog is already on screen.
            return MaterialDialog.Builder(context).title(title).content(content).progress(indeterminate, 0).cancelable(cancelable).show()
        }

        /**
         * Dismisses the dialog unless the screen that showed it is already destroyed (its window is gone then).
         */
        fun dismissDialog(dialogManagerAware: MnoDialogManagerAware, dialog: Dialog) {
            // A context that is not an Activity skips the destroyed check.
            val activity = dialogManagerAware.context as? Activity
            if (dialog.isShowing && (activity == null || !activity.isDestroyed)) {
                dialog.dismiss()
            }
        }
    }
}
