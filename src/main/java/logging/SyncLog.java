package logging;

import app.logging.Logs;

/**
 * The sync tasks' logger: hands each line on to {@link Logs#broadcast}.
 */
public class SyncLog {

    public static final SyncLog logger = new SyncLog();

    /** A detail line, at debug level. */
    public void debug(String message) {
        Logs.broadcast.debug(message);
    }

    public void w(String message) {
        Logs.broadcast.warn(message);
    }
}
