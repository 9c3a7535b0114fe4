/*
 * Keeps one process-wide ExoPlayer SimpleCache in an EXO_CACHE folder under the app cache
 * directory, sized from free storage. getInstance creates the holder once, and its constructor
 * sets the static cacheDir. getCache then builds the cache lazily on first use and hands back the
 * same object afterwards.
 */
package app.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;

import device.FileUtils;

import java.io.File;

public class CacheHolder {
    public static final String TAG = "m";

    public static CacheHolder instance;
    public static Cache cache;
    public static File cacheDir;

    public CacheHolder(Context context) {
        if (null != context) {
            cacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath(), "EXO_CACHE");
        }
    }

    /**
     * Uses double-checked creation, so only the first caller's context is used and later contexts
     * are ignored.
     */
    public static CacheHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheHolder.class) {
                if (instance == null) {
                    instance = new CacheHolder(context);
                }
            }
        }
        return instance;
    }

    // 10% of the available memory, capped at 256 MB once it exceeds 1 GB
    public final long computeCacheSize() {
        // Example: 500 MB free gives 524288000 bytes and a limit of 52428800 (50 MB); 2000 MB free
        // exceeds 1073741824 and yields 268435456.
        long availableMemory = FileUtils.getAvailableStorageMb();

        Log.d(TAG, "availableMemory =" + availableMemory + " MB");
        float totalMemory = availableMemory * 1048576L;
        if (totalMemory > 1073741824 * 1) {
            return 256 * 1048576L;
        }
        return (long) (totalMemory * 0.1f);
    }

    public synchronized Cache getCache() {
        // Returns null rather than creating a second SimpleCache when another instance already
        // holds the folder lock, so callers must handle a null cache.
        if (cache == null && !SimpleCache.isCacheFolderLocked(cacheDir)) {
            long cacheMemory = computeCacheSize();
            Log.d(TAG, "cacheMemory=" + cacheMemory);
            cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(cacheMemory));
        }
        return cache;
    }
}
