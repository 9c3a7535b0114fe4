/*
 * Room entity for one download task, keyed by task_key. It records where the result is written and
 * how it is fetched: URL, thread count, part support, range request settings, referrer and an
 * optional speed limit. It also holds the progress state, error details and timings. Setters let a
 * running download update its fields, while task key, thread count and create time stay fixed
 * after construction. getFilePath picks the directory to use from the state, the content type and
 * whether scoped storage is on.
 */
package app.download.db;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.io.File;

import app.context.AppContextHolder;
import app.download2.DownloadUrl;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xmedia.storage.ScopedStorageManager;
import kotlin.text.StringsKt;

@Entity
@TypeConverters(DownloadUrlConverter.class)
public final class DbDownloadInfo {
    /**
     * Fixed at construction; the defaulting constructor sets it to 1 when mask bit 16 is set.
     */
    @ColumnInfo(name = "thread_count")
    public final int threadCount;

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Unlike setFileDir, setFileName, setState, setContentType and setDownloadUrl, this setter and
     * setExtInfoData accept null.
     */
    public final void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public final void setExtInfoData(String extInfoData) {
        this.extInfoData = extInfoData;
    }

    public final void setFileDir(String fileDir) {
        // Kotlin's not-null check throws on a null argument before the field changes.
        Intrinsics.checkNotNullParameter(fileDir, "<set-?>");
        this.fileDir = fileDir;
    }

    public final void setFileName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "<set-?>");
        this.fileName = fileName;
    }

    public final void setPartSupport(boolean partSupport) {
        this.partSupport = partSupport;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setState(String state) {
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The defaulting constructor sets this to -1 when it is not given.
     */
    @ColumnInfo(name = "content_length")
    public long contentLength;
    @ColumnInfo(name = "content_type")
    public String contentType;
    /**
     * Final, unlike updateTime, so it keeps the value given at construction;
     * DownloadInfoDao.getByStates orders its results by this column.
     */
    @ColumnInfo(name = "create_time")
    public final long createTime;
    @ColumnInfo(name = "download_duration")
    public long downloadDuration;
    /**
     * Stored in the url column through DownloadUrlConverter, named in the class-level
     * TypeConverters annotation.
     */
    @ColumnInfo(name = "url")
    public DownloadUrl downloadUrl;
    @ColumnInfo(name = "error_code")
    public int errorCode;

    @ColumnInfo(name = "error_reason")
    public String errorReason;
    @ColumnInfo(name = "ext_info_data")
    public String extInfoData;
    @ColumnInfo(name = "file_dir")
    public String fileDir;
    @ColumnInfo(name = "file_name")
    public String fileName;
    /**
     * Nullable; the defaulting constructor leaves it null.
     */
    @ColumnInfo(name = "limit_bytes_per_sec")
    public Long limitBytesPerSec;
    @ColumnInfo(name = "part_support")
    public boolean partSupport;
    @ColumnInfo(name = "referrer")
    public String referrer;
    /**
     * The defaulting constructor sets this to false and requestRangeLength to -1.
     */
    @ColumnInfo(name = "request_range_align")
    public boolean requestRangeAlign;
    @ColumnInfo(name = "request_range_length")
    public long requestRangeLength;
    @ColumnInfo(name = "retry_count")
    public int retryCount;
    @ColumnInfo(name = "download_source")
    public String downloadSource;
    /**
     * Text state such as PENDING, the default, or SUCCESS, which getFilePath and the
     * DownloadInfoDao queries compare against.
     */
    @ColumnInfo(name = "state")
    public String state;
    /**
     * Primary key; the REPLACE insert in DownloadInfoDao overwrites any existing row with the same
     * key.
     */
    @PrimaryKey
    @ColumnInfo(name = "task_key")
    public final String taskKey;
    /**
     * Changed through setUpdateTime; DownloadInfoDao orders successful downloads by this column.
     */
    @ColumnInfo(name = "update_time")
    public long updateTime;

    /**
     * The six parameters checked below must be non-null; errorReason, extInfoData, downloadSource,
     * referrer and limitBytesPerSec may be null.
     */
    public DbDownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount, boolean partSupport, String state, long contentLength, String contentType, int errorCode, String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration, boolean requestRangeAlign, long requestRangeLength, String extInfoData, String downloadSource, String referrer, Long limitBytesPerSec) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        Intrinsics.checkNotNullParameter(fileDir, "fileDir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.taskKey = taskKey;
        this.downloadUrl = downloadUrl;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.threadCount = threadCount;
        this.partSupport = partSupport;
        this.state = state;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.retryCount = retryCount;
        this.downloadDuration = downloadDuration;
        this.requestRangeAlign = requestRangeAlign;
        this.requestRangeLength = requestRangeLength;
        this.extInfoData = extInfoData;
        this.downloadSource = downloadSource;
        this.referrer = referrer;
        this.limitBytesPerSec = limitBytesPerSec;
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public DbDownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount, boolean partSupport, String state, long contentLength, String contentType, int errorCode, String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration, boolean requestRangeAlign, long requestRangeLength, String extInfoData, String downloadSource, String referrer, Long limitBytesPerSec, int mask, DefaultConstructorMarker marker) {
        // Bits 1 to 8 are never tested, so taskKey, downloadUrl, fileDir and fileName always pass
        // through and must be non-null. For example, mask 64 | 128 gives state PENDING and
        // contentLength -1 and keeps every other argument, while mask 16 forces threadCount to 1.
        this(taskKey, downloadUrl, fileDir, fileName, (mask & 16) != 0 ? 1 : threadCount, (mask & 32) != 0 ? true : partSupport, (mask & 64) != 0 ? "PENDING" : state, (mask & 128) != 0 ? -1L : contentLength, (mask & 256) != 0 ? "" : contentType, (mask & 512) != 0 ? 0 : errorCode, (mask & 1024) != 0 ? null : errorReason, (mask & 2048) != 0 ? 0L : createTime, (mask & 4096) != 0 ? 0L : updateTime, (mask & 8192) != 0 ? 0 : retryCount, (mask & 16384) != 0 ? 0L : downloadDuration, (32768 & mask) != 0 ? false : requestRangeAlign, (65536 & mask) != 0 ? -1L : requestRangeLength, (131072 & mask) != 0 ? null : extInfoData, (262144 & mask) != 0 ? null : downloadSource, (524288 & mask) != 0 ? null : referrer, (mask & 1048576) != 0 ? null : limitBytesPerSec);
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final long getDownloadDuration() {
        return this.downloadDuration;
    }

    public final DownloadUrl getDownloadUrl() {
        return this.downloadUrl;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DbDownloadInfo)) {
            return false;
        }
        DbDownloadInfo downloadInfo = (DbDownloadInfo) other;
        // All 21 fields take part, mutable ones included, so two objects for the same task are
        // unequal once, for example, their updateTime differs.
        if (!Intrinsics.areEqual(this.taskKey, downloadInfo.taskKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadUrl, downloadInfo.downloadUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileDir, downloadInfo.fileDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, downloadInfo.fileName)) {
            return false;
        }
        if (this.threadCount != downloadInfo.threadCount) {
            return false;
        }
        if (this.partSupport != downloadInfo.partSupport) {
            return false;
        }
        if (!Intrinsics.areEqual(this.state, downloadInfo.state)) {
            return false;
        }
        if (this.contentLength != downloadInfo.contentLength) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentType, downloadInfo.contentType)) {
            return false;
        }
        if (this.errorCode != downloadInfo.errorCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorReason, downloadInfo.errorReason)) {
            return false;
        }
        if (this.createTime != downloadInfo.createTime) {
            return false;
        }
        if (this.updateTime != downloadInfo.updateTime) {
            return false;
        }
        if (this.retryCount != downloadInfo.retryCount) {
            return false;
        }
        if (this.downloadDuration != downloadInfo.downloadDuration) {
            return false;
        }
        if (this.requestRangeAlign != downloadInfo.requestRangeAlign) {
            return false;
        }
        if (this.requestRangeLength != downloadInfo.requestRangeLength) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extInfoData, downloadInfo.extInfoData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloadSource, downloadInfo.downloadSource)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.referrer, downloadInfo.referrer)) {
            return false;
        }
        return Intrinsics.areEqual(this.limitBytesPerSec, downloadInfo.limitBytesPerSec);
    }

    public final String getErrorReason() {
        return this.errorReason;
    }

    public final String getExtInfoData() {
        return this.extInfoData;
    }

    @Override
    public int hashCode() {
        // First half of a 31-multiplier hash over every field in declaration order; the non-null
        // reference fields call hashCode directly. Because setters change hashed fields, an
        // instance's hash changes after an update.
        int result = (((((((((this.taskKey.hashCode() * 31 + this.downloadUrl.hashCode()) * 31 + this.fileDir.hashCode()) * 31 + this.fileName.hashCode()) * 31 + this.threadCount) * 31 + (this.partSupport ? 1 : 0)) * 31 + this.state.hashCode()) * 31 + Long.hashCode(this.contentLength)) * 31 + this.contentType.hashCode()) * 31 + this.errorCode) * 31;
        String errorReason = this.errorReason;
        // Continues the same chain; each nullable field adds 0 when null, ending with
        // limitBytesPerSec.
        return ((((((((((result + (errorReason == null ? 0 : errorReason.hashCode())) * 31 + Long.hashCode(this.createTime)) * 31 + Long.hashCode(this.updateTime)) * 31 + this.retryCount) * 31 + Long.hashCode(this.downloadDuration)) * 31 + (this.requestRangeAlign ? 1 : 0)) * 31 + Long.hashCode(this.requestRangeLength)) * 31 + (this.extInfoData == null ? 0 : this.extInfoData.hashCode())) * 31 + (this.downloadSource == null ? 0 : this.downloadSource.hashCode())) * 31 + (this.referrer == null ? 0 : this.referrer.hashCode())) * 31 + (this.limitBytesPerSec == null ? 0 : this.limitBytesPerSec.hashCode());
    }

    public final String getFileDir() {
        return this.fileDir;
    }

    // With scoped storage, unfinished downloads outside the app's files dir are placed under it.
    public final String getFilePath() {
        // The result is always a directory, never joined with fileName. A finished non-torrent
        // download returns its stored directory unchanged, while a torrent takes the remapping
        // path below even after SUCCESS.
        if (!Intrinsics.areEqual(this.contentType, "application/x-bittorrent") && Intrinsics.areEqual(this.state, "SUCCESS")) {
            return this.fileDir;
        }
        if (ScopedStorageManager.isScopedStorageEnabled()) {
            String fileDir;
            String absolutePath = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
            // Throws if getAbsolutePath returned null, before any comparison is made.
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getContext().filesDir.absolutePath");
            // Case-sensitive prefix test against the app's files directory path; a match keeps
            // fileDir as stored.
            if (StringsKt.startsWith(this.fileDir, absolutePath, false)) {
                fileDir = this.fileDir;
            } else {
                File file;
                // A fileDir that is a document URI is replaced by a fixed xdownload folder under
                // the files directory, whatever the URI points to.
                if (DocumentFile.isDocumentUri(AppContextHolder.getContext(), Uri.parse(this.fileDir))) {
                    file = new File(AppContextHolder.getContext().getFilesDir(), "xdownload");
                } else {
                    // Otherwise the stored directory is nested under the files directory. With
                    // files dir /data/files and fileDir /storage/Download, java.io.File appends
                    // the child to give /data/files/storage/Download.
                    file = new File(AppContextHolder.getContext().getFilesDir(), this.fileDir);
                }
                fileDir = file.getAbsolutePath();
            }
            Intrinsics.checkNotNullExpressionValue(fileDir, "{\n                if (fi\u2026              }\n        }");
            return fileDir;
        }
        // Reached only when scoped storage is off, so the stored directory is used as it is.
        return this.fileDir;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final Long getLimitBytesPerSec() {
        return this.limitBytesPerSec;
    }

    public final boolean getPartSupport() {
        return this.partSupport;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    public final boolean getRequestRangeAlign() {
        return this.requestRangeAlign;
    }

    public final long getRequestRangeLength() {
        return this.requestRangeLength;
    }

    public final String getDownloadSource() {
        return this.downloadSource;
    }

    public final String getState() {
        return this.state;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public String toString() {
        // The downloadSource field is printed under the label source.
        return "DbDownloadInfo(taskKey=" + this.taskKey + ", downloadUrl=" + this.downloadUrl + ", fileDir=" + this.fileDir + ", fileName=" + this.fileName + ", threadCount=" + this.threadCount + ", partSupport=" + this.partSupport + ", state=" + this.state + ", contentLength=" + this.contentLength + ", contentType=" + this.contentType + ", errorCode=" + this.errorCode + ", errorReason=" + this.errorReason + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + ", retryCount=" + this.retryCount + ", downloadDuration=" + this.downloadDuration + ", requestRangeAlign=" + this.requestRangeAlign + ", requestRangeLength=" + this.requestRangeLength + ", extInfoData=" + this.extInfoData + ", source=" + this.downloadSource + ", referrer=" + this.referrer + ", limitBytesPerSec=" + this.limitBytesPerSec + ')';
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public final void setContentType(String contentType) {
        Intrinsics.checkNotNullParameter(contentType, "<set-?>");
        this.contentType = contentType;
    }

    public final void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public final void setDownloadUrl(DownloadUrl downloadUrl) {
        // Rejects null like the other non-null setters, leaving the old URL in place.
        Intrinsics.checkNotNullParameter(downloadUrl, "<set-?>");
        this.downloadUrl = downloadUrl;
    }
}
