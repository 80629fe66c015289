/*
 * Advances one user's stored revision when a sync response carries the next revision in sequence;
 * any other response leaves the state untouched.
 */
package app.sync.share;

import app.core.sync.RevisionState;
import app.core.sync.SyncEngine;
import app.core.sync.UserEvents;
import app.core.sync.context.SyncContext;
import app.core.sync.response.SyncResponse;

public class UserRevisionListener implements SyncEngine.ResponseListener {

  public final RevisionState state;
  public final int userId;

  public UserRevisionListener(SyncContext services, int userId) {
    state = services.revisionState;
    this.userId = userId;
  }

  @Override
  public void onResponse (SyncResponse response) {
    UserEvents userEvents = response.userEvents;
    if (userEvents == null) return;

    int currentRevision = state.getRevision(userId);

    int revision = userEvents.revision;
    // Only a step of exactly one is accepted: with stored revision 7, 8 is recorded, while 9 or 7
    // is ignored.
    if (revision == currentRevision + 1) {
        state.revisions.put(userId, revision);
    }

  }
}
