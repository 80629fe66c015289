/*
 * Makes empty multi-value maps whose keys keep first-put order.
 */
package app.reader.base.collection.multimap;

/**
 * Makes multi-value maps.
 */
public final class MultiValueMaps {

    public static <K, V> MultiValueMap<K, V> create() {
        return new MultiValueMap<>();
    }
}
