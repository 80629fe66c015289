package app.core.reporting;

import app.logging.Logs;

import java.util.Map;

/**
 * Reports unexpected exceptions, with their properties, to the app's log.
 */
public final class ErrorReporter {

    public static void reportException(Throwable e, Map<String, ?> properties) {
        Logs.broadcast.errorWithThrowable(e, "reported: %s", properties);
    }
}
