package app.core.common;

/**
 * Gives a value when asked, so that it is worked out only by whoever needs it.
 */
public interface ValueSource<T> {
    T get();
}
