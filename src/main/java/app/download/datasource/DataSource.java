/*
 * Defines a byte source for one download task: a subclass opens its origin, reports what it found
 * in an OpenResult, serves bytes through read, and is finished with close. The task key, URL,
 * start offset and length are fixed at construction. The position starts at startPosition, and
 * each subclass adds the count of every read to it. OpenResult is a plain value holder whose
 * equality and hash cover all five of its fields.
 */
package app.download.datasource;

import com.dravovio.dl.exception.DownloadException;

import java.io.Closeable;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DataSource implements Closeable {
    public final String taskKey;
    public final String url;
    public final long startPosition;
    public final long length;
    /**
     * Mutable and unsynchronized; FileDataSource, HttpCacheDataSource and WrappingDataSource each
     * add the byte count of every read to it through setPosition.
     */
    public long position;

    public DataSource(String taskKey, String url, long startPosition, long length) {
        // Kotlin runtime null checks: a null taskKey or url is rejected here, before any field is
        // assigned.
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        this.taskKey = taskKey;
        this.url = url;
        this.startPosition = startPosition;
        this.length = length;
        this.position = startPosition;
    }

    public final long getPosition() {
        return this.position;
    }

    @Override
    public abstract void close() throws DownloadException;

    public final long getLength() {
        return length;
    }

    public final long getStartPosition() {
        return startPosition;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    public final String getUrl() {
        return url;
    }

    public abstract DataSource.OpenResult open() throws DownloadException;

    public abstract int read(byte[] buffer, int offset, int length) throws DownloadException;

    public final void setPosition(long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(taskKey='" + this.taskKey + "', url='" + this.url + "', position=" + this.startPosition + ", length=" + this.length + ")";
    }

    public abstract String getName();

    public static final class OpenResult {
        public final long contentLength;
        public final boolean partSupport;
        public final String actualUrl;
        public final String contentType;
        /**
         * May be null; equals compares it with areEqual and hashCode maps null to 0, so a null map
         * is an ordinary value.
         */
        public final HashMap<String, String> ext;

        public OpenResult(long contentLength, boolean partSupport, String actualUrl, String contentType, HashMap<String, String> ext) {
            Intrinsics.checkNotNullParameter(actualUrl, "actualUrl");
            Intrinsics.checkNotNullParameter(contentType, "contentType");

            this.contentLength = contentLength;
            this.partSupport = partSupport;
            this.actualUrl = actualUrl;
            this.contentType = contentType;
            this.ext = ext;
        }

        /**
         * Kotlin default-argument bridge: bit 16 of mask stands for the fifth parameter, ext, and
         * when it is set, null is passed in place of ext. FileDataSource calls this with mask 16
         * and a null map, so its results carry ext == null. The marker argument only keeps this
         * signature distinct.
         */
        public OpenResult(long contentLength, boolean partSupport, String actualUrl, String contentType, HashMap ext, int mask, DefaultConstructorMarker marker) {
            // ext default value is null
            this(contentLength, partSupport, actualUrl, contentType, (mask & 16) != 0 ? null : ext);
        }

        public final String getActualUrl() {
            return this.actualUrl;
        }

        public final long getContentLength() {
            return this.contentLength;
        }

        public final String getContentType() {
            return this.contentType;
        }

        public final HashMap<String, String> getExt() {
            return this.ext;
        }

        public final boolean isPartSupport() {
            return this.partSupport;
        }


        @Override
        public boolean equals(Object other) {
            // The same reference returns true at once; otherwise fields are compared in
            // declaration order, and the first mismatch returns false.
            if (this != other) {
                if (!(other instanceof OpenResult)) {
                    return false;
                } else {
                    OpenResult that = (OpenResult) other;
                    if (this.contentLength != that.contentLength) {
                        return false;
                    } else if (this.partSupport != that.partSupport) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.actualUrl, that.actualUrl)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.contentType, that.contentType)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.ext, that.ext)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }


        @Override
        public int hashCode() {
            // A fold with multiplier 31 over the same five fields that equals checks, so equal
            // results share a hash. For contentLength 0 and partSupport true, the running value is
            // 0 * 31 + 1 = 1 before the URL term is folded in.
            int result = Long.hashCode(this.contentLength) * 31;
            int partHash = this.partSupport ? 1 : 0;
            result += partHash;
            result = result * 31 + this.actualUrl.hashCode();
            result = result * 31 + this.contentType.hashCode();
            HashMap accumulation = this.ext;
            result = result * 31 + (accumulation == null ? 0 : accumulation.hashCode());
            return result;
        }


        @Override
        public String toString() {
            return "OpenResult(contentLength=" + this.contentLength + ", partSupport=" + this.partSupport + ", actualUrl=" + this.actualUrl + ", contentType=" + this.contentType + ", ext=" + this.ext + ")";
        }
    }
}
