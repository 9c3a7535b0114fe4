/*
 * Collects cache directives in a mutable builder and converts them into an OkHttp CacheControl.
 * Unset numeric directives use -1 and are left out of the built header. fallbackToNetwork rides
 * along on the builder but is not part of the header; BaseCacheRequest copies it onto the request.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public class CacheControlFactory {
    public static CacheControlBuilder defaultCacheControl() {
        // The default policy is no-cache, which also stops HttpCallRequest.startRequest from
        // computing a cache key.
        return new CacheControlBuilder().noCache();
    }

    public static final class CacheControlBuilder {
        public boolean fallbackToNetwork;
        public boolean noCache;
        public boolean noStore;
        public boolean noTransform;
        public boolean onlyIfCached;
        /**
         * Seconds, with -1 meaning "not set". Only values other than -1 are forwarded in build.
         */
        public int maxAge = -1;
        public int maxStale = -1;
        public int minFresh = -1;

        public CacheControlBuilder noCache() {
            this.noCache = true;
            return this;
        }

        public CacheControl build() {
            CacheControl.Builder builder = new CacheControl.Builder();
            if (this.noTransform) {
                builder.noTransform();
            }
            if (this.onlyIfCached) {
                builder.onlyIfCached();
            }
            if (this.noCache) {
                builder.noCache();
            }
            if (this.noStore) {
                builder.noStore();
            }
            if (this.maxAge != -1) {
                builder.maxAge(this.maxAge, TimeUnit.SECONDS);
            }
            if (this.maxStale != -1) {
                builder.maxStale(this.maxStale, TimeUnit.SECONDS);
            }
            if (this.minFresh != -1) {
                builder.minFresh(this.minFresh, TimeUnit.SECONDS);
            }
            return builder.build();
        }

        public CacheControlBuilder maxAge(int i, TimeUnit timeUnit) {
            if (i >= 0) {
                long seconds = timeUnit.toSeconds((long) i);
                // Converts to seconds and clamps to int, e.g. maxAge(2, HOURS) stores 7200, while
                // a day count that overflows int stores Integer.MAX_VALUE.
                this.maxAge = seconds > 2147483647L ? Integer.MAX_VALUE : (int) seconds;
                return this;
            }
            throw new IllegalArgumentException("maxAge < 0: " + i);
        }
    }
}
