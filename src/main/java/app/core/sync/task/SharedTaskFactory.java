package app.core.sync.task;

import app.core.sync.ObjectSync;
import app.core.sync.context.SyncContext;
import app.core.sync.message.AnnotationMessage;
import app.core.sync.task.upload.SharedObjectsTask;
import app.reader.base.content.annotation.SyncRepository;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroType;

/**
 * Makes the tasks that send a contact the annotations shared with them as another kind (comments,
 * discussions).
 */
public class SharedTaskFactory {
    public final SyncContext context;

    public SharedTaskFactory(SyncContext context) {
        this.context = context;
    }

    public SyncTask createTask(SyncRepository<Annotation> repository, SynchroType type, int userId) {
        return new SharedObjectsTask<>(context, new ObjectSync<>(repository, type, AnnotationMessage::from), userId);
    }
}
