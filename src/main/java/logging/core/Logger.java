package logging.core;

import app.logging.Logs;

/**
 * The library's logger: hands every line on to {@link Logs#broadcast}.
 */
public final class Logger {

    public static final Sink ROOT = new Sink();

    /** Writes error lines. */
    public static class Sink {

        public void error(String message) {
            Logs.broadcast.error(message);
        }

        public void error(String message, Throwable throwable) {
            Logs.broadcast.errorWithThrowable(throwable, message);
        }
    }
}
