package cache.key;

import request.Size;

/**
 * Generate a unique key for caching images.
 *
 * @param <T> The type of object we will generate keys to cache.
 */
public interface KeyGenerator <T> {

    /**
     * Generate a unique key for the object.
     *
     * @param key The object to generate a key for.
     */
    String key(T key, Size size);
}
