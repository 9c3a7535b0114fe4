package cache.key;

import coil.key.Keyer;
import coil.request.Options;

/**
 * Generate a unique key for caching images.
 *
 * @param <T> The type of object we will generate keys to cache.
 */
// Coil's Keyer (FileKeyGenerator and UriKeyGenerator are its file and uri keys).
public interface KeyGenerator <T> extends Keyer<T> {

    /**
     * Generate a unique key for the object.
     *
     * @param key The object to generate a key for.
     */
    String key(T key, Options size);
}
