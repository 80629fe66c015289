/*
 * Consumes the member list left in the shared state. On null, it reports a connection failure and
 * sets an empty revision map. Otherwise, it stores the members and records their sync status as
 * contact revisions.
 */
package app.sync.share;

import android.util.SparseIntArray;

import app.core.android.ui.notification.NotifyingSyncListener;
import app.core.data.share.ShareService;
import app.core.sync.context.SyncContext;
import app.core.sync.task.SyncTask;

import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.cloud.share.GroupMember;

import logging.SyncLog;

import java.util.List;

public class UpdateContactsTask extends SyncTask {

  public final ShareService contactStore;

  public UpdateContactsTask(SyncContext services) {
    super(services);
    contactStore = services.shareService;
  }

  @Override
  public String getName() {
    return "UpdateContactsTask";
  }

  @Override
  public void execute() throws Exception {
    List<GroupMember> members = sharedState.members;
    if (members == null) {
      SyncLog.logger.debug("UpdateContactsTask: connection failed");
      // contactRevisions is set even on the failure path, as an empty map rather than null.
      sharedState.contactRevisions = new SparseIntArray();
      ((NotifyingSyncListener) listener).showNotification(SyncNotification.CONNECTION_FAILED);
      return;
    }

    SyncLog.logger.debug("UpdateContactsTask: " + members.size() + " members ");
    ((NotifyingSyncListener) listener).showNotification(SyncNotification.UPDATING_CONTACTS);
    // Members are stored first, and the sync status is read afterwards from the same store.
    contactStore.addAll(members);
    sharedState.contactRevisions = contactStore.fetchContactsSyncStatus();
  }
}
