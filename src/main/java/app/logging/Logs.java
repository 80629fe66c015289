/*
 * Routes log calls through LogTree, whose log method turns a message, optional format arguments
 * and an optional throwable into one line and passes it, with a one-shot per-thread tag, to the
 * subclass's logLine. Every level method, such as error or warnThrowable, feeds that one log
 * method. The static broadcast tree fans each level call out to the current trees array, which is
 * read from a volatile field. Until trees is replaced, it holds the shared empty array and
 * broadcast logs nothing.
 */
package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging facade; {@link #broadcast} forwards every call to each tree in {@link #trees}.
 */
public final class Logs {

    /**
     * Base for a log destination; subclasses implement only logLine, and every level method
     * reaches it through log.
     */
    public static abstract class LogTree {

        /**
         * Tag for the next log call on the current thread; log reads and removes it, so a tag
         * applies to one line only and is never seen by other threads.
         */
        public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        /**
         * Renders the full printStackTrace output, causes included, into a string; the flush makes
         * sure the PrintWriter has passed everything to the buffer before it is read.
         */
        public final String stackTraceOf(final Throwable throwable) {
            final StringWriter buf = new StringWriter(256);
            final PrintWriter writer = new PrintWriter(buf, false);
            throwable.printStackTrace(writer);
            writer.flush();
            return buf.toString();
        }

        /**
         * Receives the finished line; tag is null when no explicit tag was set, and throwable is
         * still passed even when its stack trace is already part of message.
         */
        public abstract void logLine(
                int level,
                @Nullable String tag,
                @NonNull String message,
                @Nullable Throwable throwable);

        /**
         * Builds the line and calls logLine once, or not at all when there is neither a message
         * nor a throwable.
         */
        public final void log(
                final int priority,
                @Nullable final Throwable throwable,
                @Nullable final String message,
                final Object... args) {

            final String tag = this.explicitTag.get();
            // Clearing here makes the tag one-shot: a second call on the same thread gets null
            // unless the tag is set again.
            if (tag != null) this.explicitTag.remove();

            final String line;
            // A null or empty message falls back to the throwable's stack trace alone; with no
            // throwable either, the call is dropped.
            if ((message == null) || (message.length() == 0)) {
                if (throwable == null) return;
                line = stackTraceOf(throwable);
            } else {
                // Formatting only when args are present keeps a bare message verbatim, so
                // error("50% done") does not throw, while error("%d items", 3) becomes "3 items".
                final String composed = (args != null) && (args.length > 0)
                        ? String.format(message, args)
                        : message;

                // With both a message and a throwable, the line is the message, a newline, then
                // the stack trace.
                line = (throwable != null)
                        ? composed + "\n" + stackTraceOf(throwable)
                        : composed;
            }

            logLine(priority, tag, line, throwable);
        }

        public void verbose(final String message, final Object... args) {
            log(Log.VERBOSE, null, message, args);
        }

        public void error(final String message, final Object... args) {
            log(Log.ERROR, null, message, args);
        }

        public void debug(final String message, final Object... args) {
            log(Log.DEBUG, null, message, args);
        }

        public void warn(final String message, final Object... args) {
            log(Log.WARN, null, message, args);
        }

        /**
         * Passes a null message and an empty args array, so log emits the stack trace alone.
         */
        public void errorThrowable(final Throwable throwable) {
            log(Log.ERROR, throwable, null);
        }

        public void warnThrowable(final Throwable throwable) {
            log(Log.WARN, throwable, null);
        }

        public void debugThrowable(final Throwable throwable) {
            log(Log.DEBUG, throwable, null);
        }

        public void errorWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            log(Log.ERROR, throwable, message, args);
        }

        public void warnWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            log(Log.WARN, throwable, message, args);
        }

        public void debugWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            log(Log.DEBUG, throwable, message, args);
        }
    }

    /**
     * While trees holds this empty array, every broadcast method loops over nothing.
     */
    public static final LogTree[] NO_TREES = new LogTree[0];
    public static final List<LogTree> forest = new ArrayList<>();
    /**
     * Volatile so an array assigned on one thread is seen by broadcast calls on others; each loop
     * reads the field once, so replacing the array does not disturb a loop already running.
     */
    public static volatile LogTree[] trees = NO_TREES;

    /**
     * Overrides only the level methods; log is final and ends in logLine, so log itself must not
     * be called on broadcast or it throws the AssertionError below.
     */
    public static final LogTree broadcast = new LogTree() {

        @Override
        public void logLine(
                final int priority,
                @Nullable final String explicitTag,
                final @NonNull String message,
                @Nullable final Throwable throwable) {

            // Unreachable: every logging call is forwarded directly to the trees.
            throw new AssertionError("Missing override for log method.");
        }

        @Override
        public void verbose(final String message, final Object... args) {
            // Each tree formats and tags on its own, so a tag set on broadcast's own explicitTag
            // is never read; only each tree's explicitTag applies.
            for (final LogTree t : trees) t.verbose(message, args);
        }

        @Override
        public void error(final String message, final Object... args) {
            for (final LogTree t : trees) t.error(message, args);
        }

        @Override
        public void debug(final String message, final Object... args) {
            for (final LogTree t : trees) t.debug(message, args);
        }

        @Override
        public void warn(final String message, final Object... args) {
            for (final LogTree t : trees) t.warn(message, args);
        }

        @Override
        public void errorThrowable(final Throwable throwable) {
            // The same throwable goes to every tree, and each one renders its own copy of the
            // stack trace.
            for (final LogTree t : trees) t.errorThrowable(throwable);
        }

        @Override
        public void warnThrowable(final Throwable throwable) {
            for (final LogTree t : trees) t.warnThrowable(throwable);
        }

        @Override
        public void debugThrowable(final Throwable throwable) {
            for (final LogTree t : trees) t.debugThrowable(throwable);
        }

        @Override
        public void errorWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            for (final LogTree t : trees) t.errorWithThrowable(throwable, message, args);
        }

        @Override
        public void warnWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            for (final LogTree t : trees) t.warnWithThrowable(throwable, message, args);
        }

        @Override
        public void debugWithThrowable(
                final Throwable throwable,
                final String message,
                final Object... args) {

            for (final LogTree t : trees) t.debugWithThrowable(throwable, message, args);
        }
    };

}
