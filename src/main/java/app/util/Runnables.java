/*
 * Hands out one shared runnable that does nothing when run.
 */
package app.util;

/**
 * Ready-made runnables.
 */
public final class Runnables {
    private static final Runnable NOOP = () -> {
    };

    public static Runnable noop() {
        return NOOP;
    }
}
