package repository.cache;

/**
 * What a cache built by a Cache.Factory holds.
 */
public enum CacheType {
    RETROFIT_SERVICE_CACHE_TYPE,
    ACTIVITY_CACHE_TYPE,
    FRAGMENT_CACHE_TYPE,
    EXTRAS_CACHE_TYPE
}
