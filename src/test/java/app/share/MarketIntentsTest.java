package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.utils.NoMarketInstalledException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketIntentsTest {

    @Test
    public void opensTheAppPageInTheFirstInstalledMarket() throws Exception {
        Activity activity = Robolectric.buildActivity(MnoActivity.class).setup().get();
        try {
            // fail runs only if no exception comes, using the intent's text as its message.
            fail(MarketIntents.INSTANCE.createMarketIntent(activity, "a.b").toString());
        } catch (NoMarketInstalledException expected) {
        }
        install(activity, "com.amazon.venezia");
        // Only the Amazon store package is present, so its link form is used.
        assertEquals("amzn://apps/android?p=a.b", MarketIntents.INSTANCE.createMarketIntent(activity, "a.b").getDataString());
        install(activity, "com.android.vending");
        Intent intent = MarketIntents.INSTANCE.createMarketIntent(activity, "a.b");
        // With both packages present, the Play Store link is chosen.
        assertEquals("market://details?id=a.b", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Registers a package with the shadow package manager so the code under test sees it as
     * installed.
     */
    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
