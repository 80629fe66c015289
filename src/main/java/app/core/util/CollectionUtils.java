/*
 * Finds the smallest or largest element by natural ordering; Collections.min and max throw
 * NoSuchElementException on an empty collection.
 */
package app.core.util;

import java.util.Collection;
import java.util.Collections;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    public static <T extends Comparable<? super T>> T min(Collection<T> values) {
        return Collections.min(values);
    }

    public static <T extends Comparable<? super T>> T max(Collection<T> values) {
        return Collections.max(values);
    }
}
