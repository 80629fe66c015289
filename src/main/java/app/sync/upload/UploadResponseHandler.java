/*
 * Tracks the account's revision from each sync response. A positive event limit lowers the stored
 * limit, applies it to the event queue and turns queueing on. Otherwise, the revision either
 * advances by exactly one step or, on a larger jump, turns queueing on.
 */
package app.sync.upload;

import app.core.data.SyncDatabase;
import app.core.sync.RevisionState;
import app.core.sync.SyncEngine;
import app.core.sync.UserEvents;
import app.core.sync.context.SyncContext;
import app.core.sync.response.SyncResponse;

import logging.SyncLog;

public class UploadResponseHandler implements SyncEngine.ResponseListener {

  public final RevisionState state;
  public final SyncDatabase database;
  public final int accountUuid;

  public UploadResponseHandler(SyncContext services) {
    state = services.revisionState;
    database = services.database;
    accountUuid = services.account.getAccountUuid();
  }

  @Override
  public void onResponse (SyncResponse response) {
    UserEvents userEvents = response.userEvents;
    if (userEvents == null) return;

    int currentRevision = state.getRevision(accountUuid);
    SyncLog.logger.debug("found " + userEvents.commands.size() + " commands");

    SyncLog.logger.w("UploadResponseHandler: receive " + response.revision + ", current is " + currentRevision);

    // Manage USN update
    int limit = response.eventLimit;
    if (limit > 0) {
      // Keep the smallest event limit
      limit = Math.min(limit, state.eventLimit);
      state.eventLimit = limit;
      database.eventQueue.setLimit(limit);
      state.queueEvents = true;
    } else {
      int revision = userEvents.revision;
      if (revision == currentRevision + 1) {
        state.revisions.put(accountUuid, revision);
      } else if (revision > currentRevision  + 1) {
        // The warning is logged only on the first jump; later jumps keep queueing without logging.
        if (!state.queueEvents) {
          SyncLog.logger.w("Revision jump, add to queue: from " + currentRevision + " to " + revision);
        }
        state.queueEvents = true;
      }
    }
  }
}
