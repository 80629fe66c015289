package app.core.sync;

/**
 * Hears how a sync run goes.
 */
public interface SyncListener {

    /** The server refused a request. */
    void onServerError(ServerStatus status, String message);
}
