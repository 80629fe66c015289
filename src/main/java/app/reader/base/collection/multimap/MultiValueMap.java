package app.reader.base.collection.multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding several values per key, keys in the order they were first put.
 */
public class MultiValueMap<K, V> {
    public final Map<K, Collection<V>> map = new LinkedHashMap<>();

    public void put(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Collection<K> keys() {
        return map.keySet();
    }

    public Collection<V> get(K key) {
        return map.get(key);
    }
}
