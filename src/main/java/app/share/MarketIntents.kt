/*
 * Builds a view intent that opens an app's page in a store, picking the URL scheme from which of
 * four store packages is installed. The checks run in a fixed order and the first installed store
 * wins. The intent carries FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity
 * context; with no listed store installed the method throws.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixrovel.android.AndroidUtils
import com.ixrovel.android.utils.NoMarketInstalledException

object MarketIntents {

    @Throws(NoMarketInstalledException::class)
    fun createMarketIntent(context: Context, packageName: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val url: String
        if (AndroidUtils.isPackageInstalled(context, "com.android.vending")) {
            url = "market://details?id=" + packageName
        } else if (AndroidUtils.isPackageInstalled(context, "com.slideme.sam.manager")) {
            url = "sam://details?id=" + packageName
        } else if (AndroidUtils.isPackageInstalled(context, "com.amazon.venezia")) {
            url = "amzn://apps/android?p=" + packageName
        } else if (AndroidUtils.isPackageInstalled(context, "com.appslib.vending")) {
            // This branch ignores packageName and always opens the same fixed catalogue page.
            url = "http://appslib.com/applications/index.html"
        } else {
            throw NoMarketInstalledException()
        }
        app.logging.Logs.broadcast.debug("Go to URL " + url)
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
