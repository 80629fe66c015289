package app.library.core.synchro.model;

/**
 * A sync document owned by an account.
 */
public class SynchroAnnotation extends SynchroDocument {
    public Integer accountId;
}
