/*
 * Tests StoreRepository and DrmBlacklistStore from the app's components. Saving a store must
 * assign an id once and update the same row later, a store without a name is rejected, and the
 * logo depends on the bookshelf flag. The DRM blacklist must hold each entry once, live in the
 * preferences so a new store over them reads it back, and lose the entries that match an account
 * and vendor.
 */
package app.library.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.library.core.books.dao.StoreDao;
import app.library.core.books.model.Store;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.Components;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreRepositoryTest {

    private final Components components = BookariApplication.instance.components;

    /**
     * Reads through a separate repository and StoreDao on the same database, so the check goes
     * back to the stored row.
     */
    private Store load(Integer id) {
        StoreRepository repository = new StoreRepository();
        repository.dao = new StoreDao(components.database);
        return repository.getStore(id);
    }

    @Test
    public void savesStoresAndChoosesTheirLogo() {
        StoreRepository repository = components.storeRepository;
        Store store = new Store();
        store.name = "Shop A";
        store.logoUrl = "light.png";
        store.logoUrlDarkBg = "dark.png";
        repository.saveStore(store);
        // The first save assigns the id; the second keeps it and updates the name.
        assertNotNull(store.id);
        assertEquals("Shop A", load(store.id).name);

        Integer id = store.id;
        store.name = "Shop B";
        repository.saveStore(store);
        assertEquals(id, store.id);
        assertEquals("Shop B", load(id).name);

        // With logoInBookshelf false no logo is returned; once set, the flags true, true choose
        // the dark-background logo.
        assertNull(repository.getLogoUrl(store, true, true));
        store.logoInBookshelf = true;
        assertEquals("dark.png", repository.getLogoUrl(store, true, true));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAStoreWithoutName() {
        // A store with no name must throw IllegalArgumentException.
        components.storeRepository.saveStore(new Store());
    }

    @Test
    public void keepsTheDrmBlacklistInThePreferences() {
        DrmBlacklistStore store = components.drmBlacklistStore;
        DrmInfo first = drm("account1", "vendor", "c1");
        DrmInfo second = drm("account2", "vendor", "c2");
        store.addToSet(first, store.ccidBlacklist, "ccidBlacklist");
        // Adding the same entry twice keeps one copy, as the set check shows.
        store.addToSet(first, store.ccidBlacklist, "ccidBlacklist");
        store.addToSet(second, store.ccidBlacklist, "ccidBlacklist");

        // A new store over the same preferences must read the set back from the ccidBlacklist key.
        DrmBlacklistStore reread = new DrmBlacklistStore(store.prefs);
        assertEquals(Set.of(first, second), reread.ccidBlacklist);
        // Removes entries for account1 with vendor, and the change must persist in the
        // preferences.
        reread.removeMatching("account1", "vendor", reread.ccidBlacklist, "ccidBlacklist");
        assertEquals(Set.of(second), new DrmBlacklistStore(store.prefs).ccidBlacklist);
    }

    /**
     * Adobe DRM info with a content id, account and vendor; the other fields are null.
     */
    private static DrmInfo drm(String account, String vendor, String contentId) {
        DrmInfo info = new DrmInfo(DRM.ADOBE, null, contentId, null);
        info.drmAccount = account;
        info.drmVendor = vendor;
        return info;
    }
}
