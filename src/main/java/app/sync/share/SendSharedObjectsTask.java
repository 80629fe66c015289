/*
 * For each stored group member, builds and runs a group of annotation-sharing tasks scoped to that
 * member's id, handling members one after another in list order. Each group first sends shared
 * annotations, then their updates, then factory-built tasks for comments and discussions, in that
 * order. All four tasks of a group use the factory's context.
 */
package app.sync.share;

import app.core.data.share.ShareService;
import app.core.sync.ObjectSync;
import app.core.sync.context.SyncContext;
import app.core.sync.message.AnnotationMessage;
import app.core.sync.task.SharedTaskFactory;
import app.core.sync.task.SyncTask;
import app.core.sync.task.upload.SharedObjectsTask;
import app.core.sync.task.upload.SharedObjectsUpdateTask;
import app.core.work.TaskGroup;
import app.core.work.TaskListener;
import app.reader.base.content.annotation.SyncRepository;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.share.GroupMember;

import logging.SyncLog;

import java.util.List;

public class SendSharedObjectsTask extends SyncTask {

  public final ShareService shareStore;
  public final ObjectSync<Annotation, AnnotationMessage> annotationSync;
  public final SyncRepository<Annotation> annotations;
  public final SharedTaskFactory syncFactory;

  public SendSharedObjectsTask(SyncContext services) {
    super(services);
    shareStore = services.shareService;

    annotationSync = services.annotationSync;
    annotations = annotationSync.repository;
    // The factory is built once and its context is reused by the directly constructed tasks.
    syncFactory = new SharedTaskFactory(services);
  }

  @Override
  public String getName() {
    return "SendSharedObjectsTask";
  }

  @Override
  public void execute() throws Exception {
    List<GroupMember> groupMembers = shareStore.memberRepository.getAll();
    for (GroupMember groupMember : groupMembers) {
      SyncLog.logger.debug("groupMember: " + groupMember + ", USN: " + groupMember.getUpdateCount());
      final int userId = groupMember.getUuid();
      // A new group and listener are created for each member, so tasks from different members
      // never share a group.
      TaskGroup multiSync = new TaskGroup("SendSharedObjectsTask");
      multiSync.listeners.add(new TaskListener());

      //Annotations
      multiSync.tasks.add(new SharedObjectsTask<>(syncFactory.context, annotationSync, userId));
      multiSync.tasks.add(new SharedObjectsUpdateTask<>(syncFactory.context, annotationSync, userId));
      multiSync.tasks.add(syncFactory.createTask(annotations,SynchroType.COMMENT,userId));
      multiSync.tasks.add(syncFactory.createTask(annotations,SynchroType.DISCUSSION,userId));
      // The group runs for this member before the loop moves on to the next member.
      multiSync.run();
    }
  }
}
