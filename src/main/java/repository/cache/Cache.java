package repository.cache;

/**
 * A bounded in-memory cache.
 */
public interface Cache<K, V> {

    V get(K key);

    V put(K key, V value);

    interface Factory {
        Cache build(CacheType type);
    }
}
