package repository.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * An LRU cache for objects tied to screens, sized from the device's memory class (one entry per
 * megabyte of heap, at least 100).
 */
public class IntelligentCache<V> extends LruCache<String, V> {

    public IntelligentCache(Context context) {
        super(Math.max(100, ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()));
    }
}
