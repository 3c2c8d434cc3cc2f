package repository.cache;

/**
 * Keeps at most size entries, dropping the least recently used.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> implements Cache<K, V> {

    public LruCache(int size) {
        super(size);
    }
}
