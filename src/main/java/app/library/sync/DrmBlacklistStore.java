/*
 * Keeps two DrmInfo sets, a blacklist and a deregistration wait list, in memory and mirrors each
 * as Gson JSON in shared preferences. Both are loaded once in the constructor; every change that
 * alters a set rewrites that set's whole JSON under the given key, and calls that change nothing
 * write nothing. prefs must be a SharedPrefsSource, since each access casts it.
 */
package app.library.sync;

import app.helpers.outline.common.Helpers;
import app.platform.android.prefs.SharedPrefsSource;
import app.platform.settings.PrefsSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.cookie.drm.DrmInfo;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import common.utils.lang.text.Strings;

public class DrmBlacklistStore implements SynchroListener {

    public PrefsSource prefs;
    public Set<DrmInfo> ccidBlacklist;
    public Set<DrmInfo> ccidDeregisterWaitList;

    public DrmBlacklistStore(PrefsSource prefs) {
        super();
        this.prefs = prefs;
        ccidBlacklist = loadSet("ccidBlacklist");
        ccidDeregisterWaitList = loadSet("ccidToBeDeregisteredWaitList");
    }

    public final void addToSet(DrmInfo drmInfo, Set<DrmInfo> set, String prefKey) {
        // Set.add returns false for a duplicate, which skips the write.
        if (set.add(drmInfo)) {
            Helpers.putString(((SharedPrefsSource) prefs).preferences, prefKey, new Gson().toJson(set));
        }
    }

    public final Set<DrmInfo> loadSet(String key) {
        String json = ((SharedPrefsSource) prefs).preferences.getString(key, null);
        // An absent key yields an empty, writable set.
        if (json == null)
            return new HashSet<>();
        // TypeToken keeps the HashSet<DrmInfo> generic type so Gson builds DrmInfo elements rather
        // than generic maps.
        Type type = new TypeToken<HashSet<DrmInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public final void removeMatching(String drmAccount, String drmVendor,
                                     Set<DrmInfo> ccidList, String prefKey) {
        // Comparing sizes before and after makes storage rewritten only when at least one entry
        // matching both account and vendor was removed.
        int sizeBefore = ccidList.size();
        for (Iterator<DrmInfo> iterator = ccidList.iterator(); iterator
                .hasNext(); ) {
            DrmInfo drmInfo = iterator.next();
            if (Strings.areEqual(
                    drmInfo.getDrmAccount(), drmAccount)
                    && Strings.areEqual(
                    drmInfo.getDrmVendor(), drmVendor))
                iterator.remove();
        }
        if (ccidList.size() != sizeBefore)
            Helpers.putString(((SharedPrefsSource) prefs).preferences, prefKey, new Gson().toJson(ccidList));
    }

    public final void removeFromSet(DrmInfo drmInfo, Set<DrmInfo> set, String prefKey) {
        if (set.remove(drmInfo)) {
            Helpers.putString(((SharedPrefsSource) prefs).preferences, prefKey, new Gson().toJson(set));
        }
    }
}
