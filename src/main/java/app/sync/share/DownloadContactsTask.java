/*
 * Pages through the contacts service, collecting group members until a page is flagged as the last
 * one, then publishes the list in the shared sync state, or null when paging stops before a last
 * page.
 */
package app.sync.share;

import app.core.android.ui.notification.NotifyingSyncListener;
import app.core.data.share.ShareService;
import app.core.sync.context.SyncContext;
import app.core.sync.task.SyncTask;
import app.core.util.Pair;

import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.cloud.share.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class DownloadContactsTask extends SyncTask {

  public final ShareService contacts;

  public DownloadContactsTask(SyncContext services) {
    super(services);
    contacts = services.shareService;
  }

  @Override
  public String getName() {
    return "DownloadContactsTask";
  }

  @Override
  public void execute() throws Exception {
    ((NotifyingSyncListener) listener).showNotification(SyncNotification.DOWNLOADING_CONTACTS);

    boolean isLast = false;

    List<GroupMember> members = new ArrayList<>();
    // Retrieves contacts using offset
    do {
      // The offset is the number of members already collected, so each request continues after
      // them; for example, after pages of 50 and 30 the next offset is 80.
      int offset = members.size();
      Pair<List<GroupMember>,Boolean> r = contacts.fetchContacts(offset);
      members.addAll(r.first);
      isLast |= r.second;
      // An empty page that is not marked as the last one ends the query
      if(!r.second&&r.first.isEmpty())
      {
        break;
      }
    }
    while (!isLast);
    // A null list marks an incomplete download; a final page that is empty still yields a non-null
    // list.
    if(!isLast) {
      members = null;
    }
    this.sharedState.members = members;
  }
}
