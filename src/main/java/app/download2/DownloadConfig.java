/*
 * Immutable download settings, produced by the nested Builder. Callers chain setters or assign the
 * builder's public fields, then call build(). build() fills in a cache directory and a default
 * task-key mapper, wraps the cache settings in a CacheConfig and passes the remaining builder
 * fields to the constructor. equals, hashCode and toString cover all twenty fields in the same
 * order. Lists are handed over by reference, so a builder and every config it has built share one
 * post-processor list and one interceptor list.
 */
package app.download2;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import app.context.AppContextHolder;
import download.cache.CacheConfig;

public final class DownloadConfig {

    /**
     * The builder exposes this only as a public field; if it is never assigned it stays null,
     * which equals and hashCode accept.
     */
    public final File downloadDir;

    public final int maxDownloadTask;

    /**
     * Created in Builder.build() from the builder's cache directory, both size limits and
     * databaseDir.
     */
    public final CacheConfig cacheConfig;

    /**
     * The same list instance the builder appends to; a config from build() never holds null here,
     * because the builder starts with an empty list.
     */
    public final List<DownloadFilePostProcessor> downloadFilePostProcessors;

    public final DeviceInfo encryptVideoDataSourceFactory;

    public final java.io.File databaseDir;

    /**
     * Null unless at least one interceptor was added through the builder; hashCode counts null as
     * 0.
     */
    public final List<Interceptor> interceptors;

    /**
     * build() puts a Md5TaskKeyFactory here when none was set, so configs from the builder always
     * have a mapper.
     */
    public final UrlMapper taskKeyFactory;

    public final boolean wifiOnly;

    public final boolean debugMode;

    public final String btInfoHost;

    /**
     * Null unless the builder's public field was assigned; hashCode counts null as 0.
     */
    public final DownloadSource customDataSourceProvider;

    /**
     * Both BT speed values default to 0 in the builder and are stored as given.
     */
    public final int maxBtDownloadSpeed;

    public final int maxBtUploadSpeed;

    /**
     * Defaults to -1 in the builder and is stored as given.
     */
    public final int maxRetryCount;

    public final boolean enableWaitNetwork;

    public final boolean useScopeStorageFileProcessor;

    public final boolean supportHls;

    public final FileMergeCallback hlsFileMergeAction;

    /**
     * Takes a string map and returns a string map; the constructor's cast drops the wildcards of
     * the builder's type.
     */
    public final kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>> generateStatisticsExtParamsCallback;

    public DownloadConfig(File downloadDir, int maxDownloadTask, CacheConfig cacheConfig, List<DownloadFilePostProcessor> downloadFilePostProcessors, DeviceInfo encryptVideoDataSourceFactory, File databaseDir, List<Interceptor> interceptors, UrlMapper taskKeyFactory, boolean wifiOnly, boolean debugMode, String btInfoHost, DownloadSource customDataSourceProvider, int maxBtDownloadSpeed, int maxBtUploadSpeed, int maxRetryCount, boolean enableWaitNetwork, boolean useScopeStorageFileProcessor, boolean supportHls, FileMergeCallback hlsFileMergeAction, kotlin.jvm.functions.Function1<? super Map<String, String>, ? extends Map<String, String>> generateStatisticsExtParamsCallback) {
        this.downloadDir = downloadDir;
        this.maxDownloadTask = maxDownloadTask;
        this.cacheConfig = cacheConfig;
        this.downloadFilePostProcessors = downloadFilePostProcessors;
        this.encryptVideoDataSourceFactory = encryptVideoDataSourceFactory;
        this.databaseDir = databaseDir;
        this.interceptors = interceptors;
        this.taskKeyFactory = taskKeyFactory;
        this.wifiOnly = wifiOnly;
        this.debugMode = debugMode;
        this.btInfoHost = btInfoHost;
        this.customDataSourceProvider = customDataSourceProvider;
        this.maxBtDownloadSpeed = maxBtDownloadSpeed;
        this.maxBtUploadSpeed = maxBtUploadSpeed;
        this.maxRetryCount = maxRetryCount;
        this.enableWaitNetwork = enableWaitNetwork;
        this.useScopeStorageFileProcessor = useScopeStorageFileProcessor;
        this.supportHls = supportHls;
        this.hlsFileMergeAction = hlsFileMergeAction;
        // The double cast strips the ? super / ? extends wildcards so the field can use the plain
        // Function1<Map, Map> type. It is an unchecked cast and does nothing at runtime.
        this.generateStatisticsExtParamsCallback = (kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>>) (kotlin.jvm.functions.Function1) generateStatisticsExtParamsCallback;
    }

    public final String getBtInfoHost() {
        return this.btInfoHost;
    }

    public final CacheConfig getCacheConfig() {
        return this.cacheConfig;
    }

    public final DownloadSource getCustomDataSourceProvider() {
        return this.customDataSourceProvider;
    }

    public final File getDatabaseDir() {
        return this.databaseDir;
    }

    public final boolean isDebugMode() {
        return this.debugMode;
    }

    public final File getDownloadDir() {
        return this.downloadDir;
    }

    public final List<DownloadFilePostProcessor> getDownloadFilePostProcessors() {
        return this.downloadFilePostProcessors;
    }

    public final boolean isEnableWaitNetwork() {
        return this.enableWaitNetwork;
    }

    public final DeviceInfo getEncryptVideoDataSourceFactory() {
        return this.encryptVideoDataSourceFactory;
    }

    public final kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>> getGenerateStatisticsExtParamsCallback() {
        return this.generateStatisticsExtParamsCallback;
    }

    public final FileMergeCallback getHlsFileMergeAction() {
        return this.hlsFileMergeAction;
    }

    public final List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public final int getMaxBtDownloadSpeed() {
        return this.maxBtDownloadSpeed;
    }

    public final int getMaxBtUploadSpeed() {
        return this.maxBtUploadSpeed;
    }

    public final int getMaxDownloadTask() {
        return this.maxDownloadTask;
    }

    public final int getMaxRetryCount() {
        return this.maxRetryCount;
    }

    public final boolean isSupportHls() {
        return this.supportHls;
    }

    public final UrlMapper getTaskKeyFactory() {
        return this.taskKeyFactory;
    }

    public final boolean isUseScopeStorageFileProcessor() {
        return this.useScopeStorageFileProcessor;
    }

    public final boolean isWifiOnly() {
        return this.wifiOnly;
    }

    /**
     * Checks all twenty fields in declaration order. Intrinsics.areEqual treats two nulls as equal
     * and otherwise uses equals, so callback objects usually compare by identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadConfig)) {
            return false;
        }
        DownloadConfig downloadConfig = (DownloadConfig) obj;
        if (!Intrinsics.areEqual(this.downloadDir, downloadConfig.downloadDir)) {
            return false;
        }
        if (this.maxDownloadTask != downloadConfig.maxDownloadTask) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheConfig, downloadConfig.cacheConfig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadFilePostProcessors, downloadConfig.downloadFilePostProcessors)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encryptVideoDataSourceFactory, downloadConfig.encryptVideoDataSourceFactory)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.databaseDir, downloadConfig.databaseDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.interceptors, downloadConfig.interceptors)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.taskKeyFactory, downloadConfig.taskKeyFactory)) {
            return false;
        }
        if (this.wifiOnly != downloadConfig.wifiOnly) {
            return false;
        }
        if (this.debugMode != downloadConfig.debugMode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.btInfoHost, downloadConfig.btInfoHost)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customDataSourceProvider, downloadConfig.customDataSourceProvider)) {
            return false;
        }
        if (this.maxBtDownloadSpeed != downloadConfig.maxBtDownloadSpeed) {
            return false;
        }
        if (this.maxBtUploadSpeed != downloadConfig.maxBtUploadSpeed) {
            return false;
        }
        if (this.maxRetryCount != downloadConfig.maxRetryCount) {
            return false;
        }
        if (this.enableWaitNetwork != downloadConfig.enableWaitNetwork) {
            return false;
        }
        if (this.useScopeStorageFileProcessor != downloadConfig.useScopeStorageFileProcessor) {
            return false;
        }
        if (this.supportHls != downloadConfig.supportHls) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hlsFileMergeAction, downloadConfig.hlsFileMergeAction)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.generateStatisticsExtParamsCallback, downloadConfig.generateStatisticsExtParamsCallback)) {
            return false;
        }
        return true;
    }

    /**
     * Standard 31-multiplier fold over the twenty fields in the same order as equals, so equal
     * configs hash alike. Booleans count as 1 or 0, and nullable references count as 0 when null.
     */
    @Override
    public int hashCode() {
        int customSourceHash = 0;
        File downloadDir = this.downloadDir;
        int downloadDirHash = downloadDir == null ? 0 : downloadDir.hashCode();
        int headHash = ((((((downloadDirHash * 31) + this.maxDownloadTask) * 31) + this.cacheConfig.hashCode()) * 31) + (this.downloadFilePostProcessors == null ? 0 : this.downloadFilePostProcessors.hashCode())) * 31;
        DeviceInfo deviceInfo = this.encryptVideoDataSourceFactory;
        int encryptHash = (headHash + (deviceInfo == null ? 0 : deviceInfo.hashCode())) * 31;
        File databaseDir = this.databaseDir;
        int taskKeyHash = (((((encryptHash + (databaseDir == null ? 0 : databaseDir.hashCode())) * 31) + (this.interceptors == null ? 0 : this.interceptors.hashCode())) * 31) + this.taskKeyFactory.hashCode()) * 31;
        // For example, with taskKeyHash 62, wifiOnly true and debugMode false, the running value
        // before btInfoHost is added is ((62+1)*31+0)*31 = 60543.
        int wifiOnlyBit = this.wifiOnly ? 1 : 0;
        int hostHash = (((((taskKeyHash + wifiOnlyBit) * 31) + (this.debugMode ? 1 : 0)) * 31) + this.btInfoHost.hashCode()) * 31;
        DownloadSource downloadSource = this.customDataSourceProvider;
        if (downloadSource != null) {
            customSourceHash = downloadSource.hashCode();
        }
        int retryHash = (((((((hostHash + customSourceHash) * 31) + this.maxBtDownloadSpeed) * 31) + this.maxBtUploadSpeed) * 31) + this.maxRetryCount) * 31;
        int waitNetworkHash = (retryHash + (this.enableWaitNetwork ? 1 : 0)) * 31;
        int scopeStorageHash = (waitNetworkHash + (this.useScopeStorageFileProcessor ? 1 : 0)) * 31;
        int hlsHash = (((scopeStorageHash + (this.supportHls ? 1 : 0)) * 31) + (this.hlsFileMergeAction == null ? 0 : this.hlsFileMergeAction.hashCode())) * 31;
        kotlin.jvm.functions.Function1<Map<String, String>, Map<String, String>> callback = this.generateStatisticsExtParamsCallback;
        return hlsHash + (callback == null ? 0 : callback.hashCode());
    }

    @Override
    public String toString() {
        return "DownloadConfig(downloadDir=" + this.downloadDir + ", maxDownloadTask=" + this.maxDownloadTask + ", cacheConfig=" + this.cacheConfig + ", downloadFilePostProcessors=" + this.downloadFilePostProcessors + ", encryptVideoDataSourceFactory=" + this.encryptVideoDataSourceFactory + ", databaseDir=" + this.databaseDir + ", interceptors=" + this.interceptors + ", taskKeyFactory=" + this.taskKeyFactory + ", wifiOnly=" + this.wifiOnly + ", debugMode=" + this.debugMode + ", btInfoHost=" + this.btInfoHost + ", customDataSourceProvider=" + this.customDataSourceProvider + ", maxBtDownloadSpeed=" + this.maxBtDownloadSpeed + ", maxBtUploadSpeed=" + this.maxBtUploadSpeed + ", maxRetryCount=" + this.maxRetryCount + ", enableWaitNetwork=" + this.enableWaitNetwork + ", useScopeStorageFileProcessor=" + this.useScopeStorageFileProcessor + ", supportHls=" + this.supportHls + ", hlsFileMergeAction=" + this.hlsFileMergeAction + ", generateStatisticsExtParamsCallback=" + this.generateStatisticsExtParamsCallback + ")";
    }

    /**
     * Mutable, chainable collector for DownloadConfig. Settings without a setter method are public
     * fields that callers assign directly before build().
     */
    public static final class Builder {
        public File cacheDir;
        public File databaseDir;
        public File downloadDir;
        public boolean wifiOnly;
        public boolean debugMode;
        public List<Interceptor> interceptors;
        public UrlMapper taskKeyFactory;
        public DownloadSource customDataSourceProvider;
        public FileMergeCallback hlsFileMergeAction;
        public DeviceInfo encryptVideoDataSourceFactory;
        public kotlin.jvm.functions.Function1<? super Map<String, String>, ? extends Map<String, String>> generateStatisticsExtParamsCallback;
        /**
         * Stored as given, like the other numeric settings; build() does not check ranges.
         */
        public int maxDownloadTask = 2;
        /**
         * 1073741824 is 1024*1024*1024, eight times DEFAULT_MAX_FILE_CACHE_SIZE. Both size limits
         * reach only the CacheConfig that build() creates, not the config's own fields.
         */
        public long maxCacheSize = 1073741824;
        public long maxFileCacheSize = DEFAULT_MAX_FILE_CACHE_SIZE;
        /**
         * Starts empty and is passed by reference to each config built, so processors added after
         * build() also appear in those configs.
         */
        public List<DownloadFilePostProcessor> downloadFilePostProcessors = new ArrayList();

        /**
         * Default BT info host, kept unless the public field is reassigned before build().
         */
        public String btInfoHost = "https://api.media-service.example/";
        public int maxBtDownloadSpeed;
        public int maxBtUploadSpeed;
        /**
         * enableWaitNetwork, useScopeStorageFileProcessor and supportHls default to true, while
         * wifiOnly and debugMode keep Java's default false.
         */
        public boolean enableWaitNetwork = true;
        public int maxRetryCount = -1;
        public boolean useScopeStorageFileProcessor = true;
        public boolean supportHls = true;

        public Builder() {
        }

        public Builder cacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder databaseDir(File databaseDir) {
            this.databaseDir = databaseDir;
            return this;
        }

        public Builder maxDownloadTask(int maxDownloadTask) {
            this.maxDownloadTask = maxDownloadTask;
            return this;
        }

        public Builder wifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder generateStatisticsExtParamsCallback(kotlin.jvm.functions.Function1<? super Map<String, String>, ? extends Map<String, String>> callback) {
            this.generateStatisticsExtParamsCallback = callback;
            return this;
        }

        /**
         * Appends to the shared ArrayList, which keeps duplicates in the order they were added.
         */
        public Builder addDownloadFilePostProcessor(DownloadFilePostProcessor downloadFilePostProcessor) {
            this.downloadFilePostProcessors.add(downloadFilePostProcessor);
            return this;
        }

        public Builder supportHls(boolean z) {
            this.supportHls = z;
            return this;
        }

        public Builder useScopeStorageFileProcessor(boolean useScopeStorageFileProcessor) {
            this.useScopeStorageFileProcessor = useScopeStorageFileProcessor;
            return this;
        }

        /**
         * Creates the list on first use, so a builder that never adds an interceptor yields a
         * config whose interceptors field is null. Only DownloadInterceptor instances can be added
         * through this method.
         */
        public Builder addInterceptor(DownloadInterceptor downloadInterceptor) {
            if (this.interceptors == null) {
                this.interceptors = new ArrayList();
            }
            List<Interceptor> list = this.interceptors;
            list.add(downloadInterceptor);
            return this;
        }

        /**
         * Resolves defaults, then constructs the config. A missing cacheDir is filled in and
         * stored back on the builder, so later builds reuse it. Every other builder field is
         * passed on as is.
         */
        @SuppressLint({"SdCardPath"})
        public DownloadConfig build() {
            if (this.cacheDir == null) {
                // 默认缓存目录
                File dir;
                // Tries the app's external cache directory first. Android returns null from
                // getExternalCacheDir when shared storage is unavailable, and that null, like an
                // exception, moves on to the internal directory.
                try {
                    dir = AppContextHolder.getAppContext().getExternalCacheDir();
                } catch (Exception e) {
                    dir = null;
                }
                if (dir == null) {
                    // Internal cache directory. If this throws, a path under
                    // /data/data/<package>/cache is built by hand, which is why build() carries
                    // the SdCardPath lint suppression.
                    try {
                        dir = AppContextHolder.getAppContext().getCacheDir();
                    } catch (Exception e) {
                        dir = new File("/data/data/" + AppContextHolder.getAppContext().getPackageName() + "/cache");
                    }
                }
                this.cacheDir = dir;
            }

            File file = this.cacheDir;
            // databaseDir goes into CacheConfig and also into the config's own databaseDir
            // argument below.
            CacheConfig cacheConfig = new CacheConfig(file, this.maxCacheSize, this.maxFileCacheSize, this.databaseDir);
            File fileDir = this.downloadDir;
            int maxDownloadTask = this.maxDownloadTask;
            List<DownloadFilePostProcessor> downloadFilePostProcessors = this.downloadFilePostProcessors;
            DeviceInfo encryptSourceFactory = this.encryptVideoDataSourceFactory;
            List<Interceptor> interceptors = this.interceptors;
            // A new Md5TaskKeyFactory is created for each build and not stored on the builder, so
            // configs from the same builder do not share its key cache.
            UrlMapper taskKeyFactory = this.taskKeyFactory == null ? new Md5TaskKeyFactory() : this.taskKeyFactory;
            boolean wifiOnly = this.wifiOnly;
            boolean debugMode = this.debugMode;
            String btInfoHost = this.btInfoHost;
            DownloadSource customSource = this.customDataSourceProvider;
            int maxBtSpeedDl = this.maxBtDownloadSpeed;
            int maxBtSpeedUp = this.maxBtUploadSpeed;
            int maxRetryCount = this.maxRetryCount;
            boolean enableWaitNetwork = this.enableWaitNetwork;
            boolean fileProcessor = this.useScopeStorageFileProcessor;
            boolean supportHls = this.supportHls;
            FileMergeCallback mergeCallback = this.hlsFileMergeAction;
            kotlin.jvm.functions.Function1<? super Map<String, String>, ? extends Map<String, String>> generateStatisticsExtParamsCallback = this.generateStatisticsExtParamsCallback;
            // The arguments must follow the constructor's twenty-parameter order. Several
            // neighbours share a type (File, int, boolean), so swapping two of them still
            // compiles.
            return new DownloadConfig(
                    fileDir,
                    maxDownloadTask,
                    cacheConfig,
                    downloadFilePostProcessors,
                    encryptSourceFactory,
                    this.databaseDir,
                    interceptors,
                    taskKeyFactory,
                    wifiOnly,
                    debugMode,
                    btInfoHost,
                    customSource,
                    maxBtSpeedDl,
                    maxBtSpeedUp,
                    maxRetryCount,
                    enableWaitNetwork,
                    fileProcessor,
                    supportHls,
                    mergeCallback,
                    generateStatisticsExtParamsCallback);
        }
    }

    /**
     * Default for the builder's maxFileCacheSize: 134217728, one eighth of the default
     * maxCacheSize.
     */
    static final long DEFAULT_MAX_FILE_CACHE_SIZE = 128 * 1024 * 1024L;
}
