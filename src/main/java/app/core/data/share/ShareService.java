package app.core.data.share;

import android.util.SparseIntArray;

import app.core.data.SyncDatabase;
import app.core.sync.SyncEngine;
import app.core.util.Pair;
import app.library.core.db.Database;

import com.google.gson.Gson;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.util.network.MnoHttpClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The account's contacts: downloaded page by page from the cloud and kept in table contact with
 * their revisions.
 */
public class ShareService {

    /**
     * The stored contacts.
     */
    public class MemberRepository {
        public List<GroupMember> getAll() {
            return database.queryForList("SELECT uuid, name, update_count FROM contact ORDER BY uuid",
                    c -> new GroupMember(c.getInt(0), c.getString(1), c.getInt(2)));
        }
    }

    /** The server's page of contacts. */
    static class Page {
        List<GroupMember> contacts;
        boolean last;
    }

    public final Database database;
    public final SyncEngine.Urls urls;
    public final MemberRepository memberRepository = new MemberRepository();

    public ShareService(SyncDatabase database, SyncEngine.Urls urls) {
        this.database = database.database;
        this.urls = urls;
    }

    /**
     * The page of contacts from offset and whether it is the last one; an empty page, not the last,
     * when the server cannot be reached.
     */
    public Pair<List<GroupMember>, Boolean> fetchContacts(int offset) {
        String text = MnoHttpClient.getInstance().get(urls.getContactsUrl(offset), new HashMap<>());
        if (text == null) {
            return new Pair<>(Collections.emptyList(), false);
        }
        Page page = new Gson().fromJson(text, Page.class);
        return new Pair<>(page.contacts, page.last);
    }

    public void addAll(List<GroupMember> members) {
        database.runInTransaction(() -> {
            for (GroupMember m : members) {
                database.insert("INSERT OR REPLACE INTO contact (uuid, name, update_count) VALUES (?, ?, ?)", m.uuid, m.name, m.updateCount);
            }
        });
    }

    /** Each stored contact's revision, by uuid. */
    public SparseIntArray fetchContactsSyncStatus() {
        SparseIntArray revisions = new SparseIntArray();
        for (GroupMember m : memberRepository.getAll()) {
            revisions.put(m.uuid, m.updateCount);
        }
        return revisions;
    }
}
