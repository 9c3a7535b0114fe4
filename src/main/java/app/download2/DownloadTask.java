/*
 * Holds the mutable in-memory state of one download task: its identity, file location, length,
 * progress, speed, state and error. Identity is the taskKey plus the DownloadUrl, and these two
 * fields together drive equals and hashCode. Most setters raise the dirty flag so other code can
 * tell the task changed, and the Companion rebuilds a task from a database row through those same
 * setters. Extension data is kept as a JSON string and parsed lazily into a cached object.
 * getFilePath maps the stored directory to a real path depending on the task state and on scoped
 * storage.
 */
package app.download2;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.context.AppContextHolder;
import app.download.db.DbDownloadInfo;
import app.util.PLog;
import app.util3.JsonUtils;
import com.google.gson.reflect.TypeToken;
import xmedia.storage.ScopedStorageManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

public final class DownloadTask {
    public static final Companion Companion = new Companion();
    /**
     * Gson type token for Map<String, String>, used by getExtMap to parse extInfo.
     */
    public static final Type mapStringType = new TypeToken<Map<String, ? extends String>>() {}.getType();

    /**
     * 唯一的key标识
     */
    public final String taskKey;
    /**
     * Mutable through setDownloadUrl; because equals and hashCode include it, replacing it changes
     * the task's hash.
     */
    public DownloadUrl downloadUrl;
    public final long createTime;

    public String fileDir;
    public String fileName;
    public long startTime;
    public long contentLength;
    public String mimeType;
    /**
     * Kept as a plain string; the code here relies on the "PENDING" default and compares against
     * "SUCCESS".
     */
    public String state;

    /**
     * 当前任务进度，用于展示
     */
    public long progress;
    public String speed;
    public long lastUpdateTime;
    public String sourceId;
    public String extString;
    public long elapsedTime;
    public int retryCount;
    public long finishTime;
    public long fileSize;
    public DownloadError error;

    /**
     * 扩展信息，JSON字符串
     */
    public String extInfo;
    public long downloadedBytes;
    /** The speed limiter's remaining-speed text, set by the progress loop. */
    public String remainingSpeed = "";
    /**
     * Cache of extInfo as parsed by getExtInfoAs; setExtInfo clears it so that a new string gets
     * parsed again.
     */
    public Object extInfoObj;

    /**
     * 是否有更新
     */
    public boolean dirty;
    public String tag;
    public String referrer;
    public boolean supportRange;

    public DownloadTask(String taskKey, DownloadUrl downloadUrl, long createTime) {
        this.taskKey = taskKey;
        this.downloadUrl = downloadUrl;
        this.createTime = createTime;
        // Non-null defaults: strings start empty, contentLength is -1 until setContentLength is
        // called, state starts as "PENDING", and range support is assumed true.
        fileDir = "";
        fileName = "";
        contentLength = -1L;
        mimeType = "";
        state = "PENDING";
        speed = "";
        sourceId = "";
        extString = "";
        tag = "";
        referrer = "";
        supportRange = true;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setContentLength(long contentLength) {
        dirty = true;
        this.contentLength = contentLength;
    }

    public final void setMimeType(String mimeType) {
        dirty = true;
        this.mimeType = mimeType;
    }

    public final void setDownloadedBytes(long downloadedBytes) {
        dirty = true;
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * Unlike most setters, setDownloadUrl, setFileDir and setSupportRange leave dirty unchanged.
     */
    public final void setDownloadUrl(DownloadUrl downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setError(DownloadError error) {
        dirty = true;
        this.error = error;
    }

    public final void setExtInfo(String extInfo) {
        dirty = true;
        // Dropping the cached object forces getExtInfoAs to parse the new JSON on its next call.
        extInfoObj = null;
        this.extInfo = extInfo;
    }

    public final void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public final void setFileName(String fileName) {
        dirty = true;
        this.fileName = fileName;
    }

    public final void setSupportRange(boolean supportRange) {
        this.supportRange = supportRange;
    }

    public final void setProgress(long progress) {
        dirty = true;
        this.progress = progress;
    }

    public final void setReferrer(String referrer) {
        dirty = true;
        this.referrer = referrer;
    }

    public final void setTag(String tag) {
        dirty = true;
        this.tag = tag;
    }

    public final void setSpeed(String speed) {
        dirty = true;
        this.speed = speed;
    }

    public final void setSourceId(String sourceId) {
        dirty = true;
        this.sourceId = sourceId;
    }

    public final void setLastUpdateTime(long lastUpdateTime) {
        dirty = true;
        this.lastUpdateTime = lastUpdateTime;
    }

    public final void setRetryCount(int retryCount) {
        dirty = true;
        this.retryCount = retryCount;
    }

    public final void setExtString(String extString) {
        dirty = true;
        this.extString = extString;
    }

    public final void setFinishTime(long finishTime) {
        dirty = true;
        this.finishTime = finishTime;
    }

    public final void setElapsedTime(long elapsedTime) {
        dirty = true;
        this.elapsedTime = elapsedTime;
    }

    public final void setFileSize(long fileSize) {
        dirty = true;
        this.fileSize = fileSize;
    }

    public final void setState(String state) {
        dirty = true;
        this.state = state;
    }

    public final void setStartTime(long startTime) {
        dirty = true;
        this.startTime = startTime;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getDownloadedBytes() {
        return downloadedBytes;
    }

    public final DownloadUrl getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean equals(Object other) {
        // Two tasks are equal when both taskKey and downloadUrl match. Any other type falls
        // through to Object.equals, which returns false because it is not this object.
        if (other instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) other;
            return Objects.equals(taskKey, task.taskKey) && Objects.equals(downloadUrl, task.downloadUrl);
        }
        return super.equals(other);
    }

    public final DownloadError getError() {
        return error;
    }

    public final String getExtInfo() {
        return extInfo;
    }

    public final <T> T getExtInfoAs(Type typeOfT) {
        // Parses only once: with no cached object and a non-empty extInfo, Gson reads the string
        // as typeOfT and caches the result. Afterwards the cached object is returned whatever type
        // is requested.
        if (this.extInfoObj == null) {
            CharSequence extInfo = this.extInfo;
            if (extInfo != null && extInfo.length() != 0) {
                try {
                    this.extInfoObj = JsonUtils.instance.fromJson(this.extInfo, typeOfT);
                } catch (Throwable t) {
                    // A parse failure is only logged; the cache stays null, so the method returns
                    // null and tries parsing again on the next call.
                    PLog.error("TaskInfo", "TaskInfo getExtInfoObj(type) error, " + t);
                }
            }
        }
        Object extInfoObj = this.extInfoObj;
        // The cast is unchecked, so a mismatched T surfaces as a ClassCastException where the
        // caller uses the value.
        return extInfoObj == null ? null : (T) extInfoObj;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal tasks hash alike.
        return taskKey.hashCode() + downloadUrl.hashCode();
    }

    public final Map<String, String> getExtMap() {
        return getExtInfoAs(mapStringType);
    }

    public final String getFileDir() {
        return fileDir;
    }

    public final String getFilePath() {
        // A finished task that is not a torrent returns fileDir unchanged; every other case goes
        // through the storage mapping below.
        if (!Objects.equals(mimeType, "application/x-bittorrent") && Objects.equals(state, "SUCCESS")) {
            return this.fileDir;
        }
        String path;
        // Under scoped storage, a directory already inside the app files directory is kept, and a
        // document Uri maps to filesDir/xdownload. Anything else is resolved relative to filesDir;
        // for example, filesDir "/f" and fileDir "movies" give "/f/movies".
        if (ScopedStorageManager.isScopedStorageEnabled()) {
            String dir = this.fileDir;
            String absolutePath = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
            if (dir.startsWith(absolutePath)) {
                path = this.fileDir;
            } else {
                // 文档Uri使用固定的下载目录，否则放在应用私有目录下
                path = (DocumentFile.isDocumentUri(AppContextHolder.getContext(), Uri.parse(this.fileDir))
                        ? new File(AppContextHolder.getContext().getFilesDir(), "xdownload")
                        : new File(AppContextHolder.getContext().getFilesDir(), this.fileDir))
                        .getAbsolutePath();
            }
        } else {
            // Without scoped storage, the stored directory is used directly.
            path = this.fileDir;
        }
        return path;
    }

    public final String getFileName() {
        return fileName;
    }

    public final boolean isSupportRange() {
        return supportRange;
    }

    public final long getProgress() {
        return progress;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final String getTag() {
        return tag;
    }

    public final String getSpeed() {
        return speed;
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return "TaskInfo(taskKey='" + taskKey + "', url='" + downloadUrl + "', fileDir='" + fileDir + "', fileName='"
                + fileName + "', createTime=" + createTime + ", contentLength=" + contentLength + ", state='" + state
                + "', progress=" + progress + ", speed=" + speed + ", errorInfo=" + error + ")";
    }

    public final String getExtString() {
        return extString;
    }

    public final long getFinishTime() {
        return finishTime;
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final String getState() {
        return state;
    }

    public final String getTaskKey() {
        return taskKey;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Every setter used here sets dirty, so a task freshly loaded from the database starts
         * with dirty true.
         */
        public static DownloadTask fromDbInfo(DbDownloadInfo dbDownloadInfo) {
            DownloadTask taskInfo = new DownloadTask(dbDownloadInfo.getTaskKey(), dbDownloadInfo.getDownloadUrl(),
                    dbDownloadInfo.getCreateTime());
            taskInfo.setFileDir(dbDownloadInfo.getFileDir());
            taskInfo.setFileName(dbDownloadInfo.getFileName());
            // startTime is taken from the row's update time.
            taskInfo.setStartTime(dbDownloadInfo.getUpdateTime());
            taskInfo.setContentLength(dbDownloadInfo.getContentLength());
            taskInfo.setMimeType(dbDownloadInfo.getContentType());
            taskInfo.setState(dbDownloadInfo.getState());
            taskInfo.setExtInfo(dbDownloadInfo.getExtInfoData());
            String downloadSource = dbDownloadInfo.getDownloadSource();
            // A null source or referrer becomes "" so these fields stay non-null.
            taskInfo.setTag(downloadSource == null ? "" : downloadSource);
            String referrer = dbDownloadInfo.getReferrer();
            taskInfo.setReferrer(referrer != null ? referrer : "");
            // The row keeps no byte count (progress comes from the thread rows), so a loaded task
            // starts at 0 until the engine ticks.
            taskInfo.setDownloadedBytes(0L);
            // retryCount becomes 1 when the row has a positive byte-rate limit and 0 otherwise;
            // for example, a limit of 51200 gives 1, while null or 0 gives 0.
            taskInfo.setRetryCount(
                    dbDownloadInfo.getLimitBytesPerSec() != null && dbDownloadInfo.getLimitBytesPerSec() > 0L ? 1 : 0);
            // Only successful rows get progress equal to contentLength; all others keep progress
            // at 0.
            if (Objects.equals(dbDownloadInfo.getState(), "SUCCESS")) {
                taskInfo.setProgress(dbDownloadInfo.getContentLength());
            }
            // An error code of 0 means no error; any other code is rebuilt with the stored reason
            // and no cause.
            if (dbDownloadInfo.getErrorCode() != 0) {
                taskInfo.setError(new DownloadError(dbDownloadInfo.getErrorCode(), dbDownloadInfo.getErrorReason(), null));
            }
            taskInfo.setSupportRange(dbDownloadInfo.getPartSupport());
            return taskInfo;
        }
    }
}
