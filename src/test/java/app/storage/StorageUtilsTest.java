/*
 * Checks that StorageUtils.getStorageRoots yields exactly one root, the external storage
 * directory, found by climbing up from the app's external files dir.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import com.ixrovel.android.library.BookariApplication;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void rootsClimbFromTheAppsFilesDirsToTheExternalStorage() {
        BookariApplication context = BookariApplication.instance;
        // as on a device: <external storage>/Android/data/<package>
        File external = context.getExternalFilesDirs(null)[0].getParentFile().getParentFile().getParentFile();
        // Pointing the shadow Environment at that derived folder makes the expected root and the
        // climbed root the same path.
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        assertEquals(Collections.singletonList(external), StorageUtils.INSTANCE.getStorageRoots(context));
    }
}
