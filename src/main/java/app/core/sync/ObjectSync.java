package app.core.sync;

import app.reader.base.content.annotation.SyncRepository;
import app.reader.base.content.document.SyncDocument;

import com.hw.cookie.synchro.model.SynchroType;

/**
 * How objects of one kind are shared with contacts: where they are queued, their kind, and the
 * message that each becomes.
 */
public class ObjectSync<T extends SyncDocument, M> {

    /**
     * Makes the message sent to a contact for an object.
     */
    public interface Messages<T, M> {
        M from(T object, int userId, SynchroType type);
    }

    public final SyncRepository<T> repository;
    public final SynchroType type;
    public final Messages<T, M> messages;

    public ObjectSync(SyncRepository<T> repository, SynchroType type, Messages<T, M> messages) {
        this.repository = repository;
        this.type = type;
        this.messages = messages;
    }
}
