/*
 * Keeps one speed calculator per key, either a URL path or a file entry key, in a lazily created
 * map, with the public entry points synchronized on the singleton. recordBytes adds keys: on first
 * use it creates the calculator for a URL's path, and it sets that calculator's limit. The acquire
 * methods hand out that calculator and raise a use count only for keys already in the map. The
 * release methods lower the count and leave the entry in place.
 */
package speedlimit;

import android.net.Uri;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import resource.FileEntry;
import resource.ResourceProvider;

import app.util.PLog;

/**
 * @Description: 按 URL 路径管理限速计算
 */
public final class SpeedLimiter {

    public static final SpeedLimiter Instance = new SpeedLimiter();

    /**
     * The map is created on the first getSpeedMap call; it is a plain HashMap, accessed here by
     * the synchronized methods while they hold the Instance lock.
     */
    public final static Lazy lazySpeedMap = LazyKt.lazy(SpeedMapFactory.Instance);

    public final HashMap<String, SpeedCalculatorWrapper> getSpeedMap() {
        return (HashMap<String, SpeedCalculatorWrapper>) lazySpeedMap.getValue();
    }

    /**
     * Returns only the path part of the URL, dropping scheme, host and query, so URLs that differ
     * only in their query share one calculator; returns null if parsing throws or the URL has no
     * path.
     */
    public final String getUrlPath(String url) {
        String data = null;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            data = path;
        } catch (Exception e) {
            PLog.error("ServerSpeedLimiter", "getUrlPath error : " + e);
        }
        return data;
    }

    /**
     * Undoes acquireResource for the same provider by lowering the use count; providers with no
     * path or an unknown path are ignored.
     */
    public final synchronized void releaseResource(ResourceProvider resourceProvider) {
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        String path = resourceProvider.getSource().getUri().getPath();
        if (path == null) {
            return;
        }
        if (!getSpeedMap().containsKey(path)) {
            return;
        }
        // The key was just checked, so this only looks up the existing wrapper and never creates
        // one.
        SpeedCalculatorWrapper wrapper = getOrCreateWrapper(path);
        wrapper.setUseCount(wrapper.getUseCount() - 1);
    }

    public final synchronized void releaseResourceKey(FileEntry resourceProvider) {
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        String key = resourceProvider.getKey();
        if (!getSpeedMap().containsKey(key)) {
            return;
        }
        SpeedCalculatorWrapper speedCalculatorWrapper = getOrCreateWrapper(key);
        speedCalculatorWrapper.setUseCount(speedCalculatorWrapper.getUseCount() - 1);
    }

    /**
     * Returns the calculator for the provider's URI path and counts one more user, or null when
     * the path is missing or no limit was recorded for it.
     */
    public final synchronized app.download.engine.SpeedLimiter acquireResource(ResourceProvider resourceProvider) {
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        String path = resourceProvider.getSource().getUri().getPath();
        if (path == null) {
            return null;
        }
        if (!getSpeedMap().containsKey(path)) {
            return null;
        }
        SpeedCalculatorWrapper wrapper = getOrCreateWrapper(path);
        wrapper.setUseCount(wrapper.getUseCount() + 1);
        return wrapper.getSpeedCalculator();
    }

    /**
     * Same as acquireResource, but keyed by the file entry's key rather than a URI path.
     */
    public final synchronized app.download.engine.SpeedLimiter acquireResourceKey(FileEntry resourceProvider) {
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        String key = resourceProvider.getKey();
        if (!getSpeedMap().containsKey(key)) {
            return null;
        }
        SpeedCalculatorWrapper wrapper = getOrCreateWrapper(key);
        wrapper.setUseCount(wrapper.getUseCount() + 1);
        return wrapper.getSpeedCalculator();
    }

    /**
     * Not synchronized itself; every caller here holds the Instance lock. New wrappers start
     * enabled, with a use count of zero.
     */
    public final SpeedCalculatorWrapper getOrCreateWrapper(String path) {
        HashMap<String, SpeedCalculatorWrapper> map = getSpeedMap();
        SpeedCalculatorWrapper wrapper = map.get(path);
        if (wrapper == null) {
            app.download.engine.SpeedLimiter speedCalculator = new app.download.engine.SpeedLimiter();
            speedCalculator.enable();
            wrapper = new SpeedCalculatorWrapper(speedCalculator, 0);
            map.put(path, wrapper);
        }
        return wrapper;
    }

    /**
     * Sets the speed limit for the URL's path to the given value, creating an enabled calculator
     * for that path if needed; a later call for the same path overwrites the limit.
     */
    public final synchronized void recordBytes(String url, long action) {
        Intrinsics.checkNotNullParameter(url, "url");
        String urlPath = getUrlPath(url);
        if (urlPath == null) {
            return;
        }
        String key = urlPath;
        getOrCreateWrapper(key).getSpeedCalculator().setSpeedLimit(action);
    }

    // 速度计算封装
    public static final class SpeedCalculatorWrapper {
        public final app.download.engine.SpeedLimiter speedCalculator;
        public int useCount;

        public SpeedCalculatorWrapper(app.download.engine.SpeedLimiter speedCalculator, int useCount) {
            Intrinsics.checkNotNullParameter(speedCalculator, "speedCalculator");
            this.speedCalculator = speedCalculator;
            this.useCount = useCount;
        }

        public final app.download.engine.SpeedLimiter getSpeedCalculator() {
            return this.speedCalculator;
        }

        public final int getUseCount() {
            return this.useCount;
        }

        public final void setUseCount(int i) {
            this.useCount = i;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SpeedCalculatorWrapper)) {
                return false;
            }

            SpeedCalculatorWrapper speedCalculatorWrapper = (SpeedCalculatorWrapper) other;
            if (!Intrinsics.areEqual(this.speedCalculator, speedCalculatorWrapper.speedCalculator)) {
                return false;
            }
            return this.useCount == speedCalculatorWrapper.useCount;
        }

        public int hashCode() {
            return (this.speedCalculator.hashCode() * 31) + this.useCount;
        }

        public String toString() {
            return "SpeedCalculatorWrapper(speedCalculator=" + ((Object) this.speedCalculator) + ", useCount=" + this.useCount + ')';
        }
    }

    // 创建速度计算映射表
    public static final class SpeedMapFactory extends Lambda<HashMap<String, SpeedCalculatorWrapper>> implements Function0<HashMap<String, SpeedCalculatorWrapper>> {
        public static final SpeedMapFactory Instance = new SpeedMapFactory();

        public SpeedMapFactory() {
            super(0);
        }

        public final HashMap<String, SpeedCalculatorWrapper> invoke() {
            return new HashMap<>();
        }
    }
}
