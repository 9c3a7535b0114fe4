/*
 * Carries the HTTP-specific settings of a new download task on top of the shared TaskParam fields:
 * thread count, chunk size and byte-rate limit. Its Builder collects values through chained
 * setters. build then validates them, fills empty defaults and decides whether the header map or
 * the extension object becomes the task's extra object.
 */
package app.download2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class HttpTaskParam extends TaskParam {
    /**
     * 线程数量
     */
    public final int threadCount;
    /**
     * 分段大小
     */
    public final long chunkSize;
    /**
     * Bytes per second the task may take outside a speed-up window; 0 means no limit.
     */
    public long limitBytesPerSec;

    public HttpTaskParam(DownloadUrl downloadUrl, String parentDir, String filename, int threadCount, long chunkSize,
                         Object extObj, String referrer, String source) {
        super(downloadUrl, parentDir, filename, extObj, referrer, source);
        this.threadCount = threadCount;
        this.chunkSize = chunkSize;
    }

    public final long getChunkSize() {
        return chunkSize;
    }

    public final int getThreadCount() {
        return threadCount;
    }

    @Override
    public String toString() {
        return "HttpTaskParam(threadCount=" + threadCount + ", baseTaskParam=" + super.toString() + ")";
    }

    public static final class Builder extends TaskParam.Builder {
        public long chunkSize;
        /**
         * Defaults to 2 threads; build accepts only values 1 through 6.
         */
        public int threadCount = 2;
        public long limitBytesPerSec;

        public Builder(DownloadUrl downloadUrl) {
            super(downloadUrl);
        }

        public final Builder addInfos(Map<String, String> infos) {
            // Headers and an extension object are mutually exclusive, so addInfos refuses once an
            // extension object has been set.
            if (getExtInfo() != null) {
                throw new IllegalStateException("extObj and extMapInfo cannot be set at the same time");
            }
            if (getHeaders() == null) {
                // The map is created on the first call; later calls merge into it, and equal keys
                // overwrite earlier values.
                setHeaders(new HashMap<>());
            }
            HashMap<String, String> headers = getHeaders();
            headers.putAll(infos);
            return this;
        }

        public final HttpTaskParam build() {
            ensureParentDir();
            int threadCount = this.threadCount;
            // For example, a threadCount of 0 or 7 throws, while 6 passes.
            if (!(1 <= threadCount && threadCount < 7)) {
                throw new IllegalStateException("threadCount error!");
            }
            DownloadUrl downloadUrl = getDownloadUrl();
            String parentDir = getParentDir();
            // parentDir must be non-null after ensureParentDir, otherwise a NullPointerException
            // is thrown here.
            Objects.requireNonNull(parentDir);
            String filename = getFilename();
            Object headers = getHeaders();
            String referrer = getReferrer();
            String source = getSource();
            // A null filename, referrer or source becomes "". If headers exist, they are passed as
            // the extra object in place of the extension object.
            HttpTaskParam param = new HttpTaskParam(
                    downloadUrl,
                    parentDir,
                    filename == null ? "" : filename,
                    threadCount,
                    chunkSize,
                    headers == null ? getExtInfo() : headers,
                    referrer == null ? "" : referrer,
                    source == null ? "" : source
            );
            // Copied after construction because the constructor takes no limit argument.
            param.limitBytesPerSec = limitBytesPerSec;
            return param;
        }

        public final Builder setFilename2(String filename) {
            setFilename(filename);
            return this;
        }

        public final Builder setLimitBytesPerSec(long limitBytesPerSec) {
            this.limitBytesPerSec = limitBytesPerSec;
            return this;
        }

        public final Builder setChunkSize(long chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        /**
         * 设置文件夹位置
         */
        public final Builder setParentDirPath(String parentDirPath) {
            setParentDir(parentDirPath);
            return this;
        }

        /**
         * 设置referrer
         */
        public final Builder setReferrer2(String referrer) {
            // Stores the value in the builder's source slot, which build passes on as the source
            // argument.
            setSource(referrer);
            return this;
        }

        /**
         * 来源标识
         */
        public final Builder setFrom(String from) {
            // Stores the value in the builder's referrer slot, which build passes on as the
            // referrer argument.
            setReferrer(from);
            return this;
        }
    }
}
