/*
 * Opens one media file with an FFmpeg-based extractor on a background task so that its container
 * name, brand, formats, tracks and index can be queried. prepare first checks an object cache and
 * a chain of conditions, then makes up to two open attempts; only the first may resume from a
 * checkpoint read from that cache. The status field is written under this instance's monitor, and
 * every query returns data only in status 2 or 5. Once an attempt succeeds or the second one ends,
 * the task blocks on lock until release is called, then frees the extractor and sets status 0.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.dravovio.bpl.common.FFmpegExtractorCheckpoint;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import org.json.JSONObject;

import app.memory.cache.ObjectCache;
import app.util2.UriUtils;
import device.Logger2;
import player.codec.FfmpegAvailability;
import player.codec.StateListener;
import task.Task;
import task.TaskExecutor;

/**
 * Demuxer status: 0 released, 1 started, 2 opened with a checkpoint, 4 failed, 5 finished.
 */
public class FFmpegDemuxer {

    /**
     * Used only for the release handshake: release sets the flag and calls notifyAll, and
     * waitAndReleaseExtractor waits on it.
     */
    final byte[] lock = new byte[0];
    private Uri[] uris;
    private boolean isReleased;
    private Context context;
    /**
     * Assigned by the background task; freed and nulled under this instance's monitor, which the
     * synchronized getters also hold.
     */
    private FFmpegExtractorInvoke extractor;
    private StateListener callback;
    private int status;


    public FFmpegDemuxer(Context context, StateListener callback) {
        this.context = context;
        this.callback = callback;
    }

    private void setReleased() {
        isReleased = true;
    }

    /**
     * Returns without work on a cache hit, on an encrypt index with a positive audio add length,
     * on more than one URI, on a URI that is not a non-asset file or has an unsupported suffix,
     * when there is no callback or it is not looping, or when FFmpeg is unavailable. Reads
     * uris[0], so uris needs at least one entry.
     */
    public void prepare(Uri[] uris, EncryptIndex encryptIndex) {
        this.uris = uris;
        if (tryLoadFromCache(uris)) {
            return;
        }
        if (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) {
            return;
        }
        if (uris.length > 1) {
            return;
        }
        if (!UriUtils.isNonAssetFile(uris[0])) return;
        if (!isSupportedMediaPath(uris[0].toString())) return;
        if (callback == null) return;
        if (!callback.isLooping()) return;
        if (FfmpegAvailability.isFfmpegAvailable()) {
            Logger2.logWarning("QT_DeMuxer", "start");
            // Set on the calling thread before the task is queued, so queries return null until an
            // open finishes.
            setDeMuxerStatus(1);
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    boolean bSuccess = false;
                    FFmpegExtractorCheckpoint checkpoint = null;
                    // At most two attempts; the loop ends at the first success.
                    for (int i = 0; i < 2 && !bSuccess; i++) {
                        try {
                            String surl;
                            extractor = new FFmpegExtractorInvoke(context);
                            // The checkpoint is loaded only on the first attempt; the finally
                            // block clears it after a failed first attempt, so the retry opens
                            // without it.
                            if (callback.isStalled() && isMp4Path(uris[0].toString())) {
                                if (i == 0) {
                                    checkpoint = loadCheckpoint(uris[0]);
                                }
                            }
                            // Local files are opened by path, anything else by the full URI
                            // string.
                            if (UriUtils.isLocalFile(uris[0])) {
                                surl = uris[0].getPath();
                            } else {
                                surl = uris[0].toString();
                            }
                            if (encryptIndex == null) {
                                extractor.openWithCheckpoint(surl, checkpoint);
                            } else {
                                // Packs the low byte of key into bits 16 to 23, the type into bits
                                // 8 to 15 and the version into bits 0 to 7; key 0x1234, type 2 and
                                // version 3 give 0x340203.
                                long key = encryptIndex.getKey();
                                key = (key & 0xFF) << 16;
                                key |= (encryptIndex.getType() & 0xFF) << 8;
                                key |= encryptIndex.getEncryptVersion() & 0xFF;
                                extractor.openInternal(surl, encryptIndex.getEncryptVideoLen(), encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), key, checkpoint);
                            }
                            // Status 2 only when an enabled checkpoint was used; otherwise 5.
                            if(checkpoint != null && checkpoint.enable){
                                setDeMuxerStatus(2);
                            }else {
                                setDeMuxerStatus(5);
                            }
                            bSuccess = true;
                        } catch (Throwable e) {
                            // Only FFmpeg exceptions are reported to the callback; other
                            // throwables are just logged.
                            if (e instanceof FFmpegExtractorInvoke.FFmpegException) {
                                if (callback != null) {
                                    callback.setDataSource("deMuxer:" + e.getMessage() + "_2;");
                                }
                            }
                            // Status 4 is set only when the second attempt fails.
                            if(i == 1){
                                setDeMuxerStatus(4);
                            }
                            Logger2.logError("QT_DeMuxer", "initExtractor err=" + Logger2.stackTraceToString(e));
                        } finally {
                            // A failed first attempt frees the extractor at once so the retry
                            // starts fresh; a success or the second attempt holds it until
                            // release.
                            if (i == 0 && !bSuccess) {
                                releaseExtractor();
                                checkpoint = null;
                            } else {
                                waitAndReleaseExtractor();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronized so the extractor cannot be freed in the middle of a call.
     */
    public synchronized String getFormatName() throws Exception {
        if (extractor != null && (status == 2 || status == 5)) {
            return extractor.getDemuxName();
        }
        return null;
    }

    public synchronized String getFormatDescription() throws Exception {
        if (extractor != null && (status == 2 || status == 5)) {
            return extractor.getMajorBrand();
        }
        return null;
    }

    public synchronized int getStatus() {
        return status;
    }

    /**
     * Suffix checks are case-sensitive on the listed spellings, so "Mkv" is rejected; mkv and webm
     * also require the callback to report isReady.
     */
    private boolean isSupportedMediaPath(String surl) {
        //仅支持mp4, mkv, webm等明确容器后缀的文件
        if (!isMp4Path(surl)) {
            if (!(surl.endsWith("mkv") || surl.endsWith("MKV") || surl.endsWith("webm"))) {
                return false;
            }
            return callback != null && callback.isReady();
        }
        return true;
    }

    private boolean isMp4Path(String surl) {
        return surl.endsWith("mp4") || surl.endsWith("MP4") || surl.endsWith("Mp4") || surl.endsWith("3gp") || surl.endsWith("3GP") || surl.endsWith("3gpp") || surl.endsWith("MOV") || surl.endsWith("mov");
    }

    private boolean isReleased() {
        return isReleased;
    }

    public synchronized List<FormatMetadata> getFormats() throws Exception {
        if (extractor != null && (status == 2 || status == 5)) {
            return extractor.getFormats();
        }
        return null;
    }

    /**
     * waitOption 1 calls loadIndex with the token and complete flag, 2 loads the full or key
     * index, 3 loads the index for the token only; other values give null.
     */
    public synchronized Object getMetadataValue(final int token, int waitOption, boolean complete) throws Exception {
        if (extractor != null && (status == 2 || status == 5)) {
            if (waitOption == 1) {
                if (complete) return extractor.loadIndex(token, true);
                return extractor.loadIndex(token, false);
            } else if (waitOption == 2) {
                if (complete) return extractor.loadFullIndex();
                return extractor.loadKeyIndex();
            } else if (waitOption == 3)
                return extractor.loadIndexOnly(token);
        }
        return null;
    }

    public synchronized List<TrackMetadata> getTracks() throws Exception {
        if (extractor != null && (status == 2 || status == 5)) {
            return extractor.getTracks();
        }
        return null;
    }

    /**
     * Clears the callback so later status changes are not reported, wakes the waiting task and
     * demotes the cache entry for the URI passed to prepare.
     */
    public void release() {
        if (isReleased()) return;
        Logger2.logWarning("QT_DeMuxer", "release status=" + status);
        callback = null;
        synchronized (lock) {
            setReleased();
            lock.notifyAll();
        }
        ObjectCache.getInstance().demote(uris[0].toString());
    }

    /**
     * 等待 release() 调用后再释放 extractor
     **/
    private void waitAndReleaseExtractor() {
        // Rechecks the flag under the lock so a notify sent before the wait is not missed; an
        // interrupt is printed and waiting continues.
        while (!isReleased()) {
            synchronized (lock) {
                if (!isReleased()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Status becomes 0 before the extractor is freed, so queries stop returning data first.
        setDeMuxerStatus(0);
        try {
            if (extractor != null) {
                synchronized (this) {
                    extractor.releaseExtractor();
                    extractor = null;
                }
            }
        } catch (Exception e) {
            Logger2.logError("QT_DeMuxer", "releaseExtractor err=" + e.getMessage());
        }
    }

    private void releaseExtractor() {
        try {
            if (extractor != null) {
                synchronized (this) {
                    extractor.releaseExtractor();
                    extractor = null;
                }
            }
        } catch (Exception e) {
            Logger2.logError("QT_DeMuxer", "releaseExtractor err=" + e.getMessage());
        }
    }

    /**
     * Builds a checkpoint from JSON cached under the path's hash code plus "index". A missing or
     * empty entry gives target_time 0; unparseable JSON returns null, so the open proceeds without
     * a checkpoint.
     */
    private FFmpegExtractorCheckpoint loadCheckpoint(Uri uri) {
        if (TextUtils.isEmpty(uri.getPath())) return null;
        FFmpegExtractorCheckpoint checkpoint = new FFmpegExtractorCheckpoint();
        checkpoint.enable = true;
        checkpoint.target_duration = 180000;
        String s = (String) ObjectCache.getInstance().getStrong(String.valueOf(uri.getPath().hashCode()) + "index");
        if (s == null || s.length() <= 0) {
            checkpoint.target_time = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(s);
                checkpoint.target_time = jsonObject.optLong("time", 0);
                if (checkpoint.target_time > 0) {
                    // A positive time is divided by 1000: 5000 becomes 5.
                    checkpoint.target_time = checkpoint.target_time / 1000;
                }
                checkpoint.video_index = jsonObject.optInt("vIdx", 0);
                checkpoint.audio_index = jsonObject.optInt("aIdx", 0);
                checkpoint.subtitle_index = jsonObject.optInt("tIdx", 0);
                int atId = jsonObject.optInt("atId", 0);
                int ttId = jsonObject.optInt("ttId", 0);
                // Track ids are cached one-based; atId 3 gives audio_track 2, and 0 leaves the
                // default.
                if (atId > 0) checkpoint.audio_track = atId - 1;
                if (ttId > 0) checkpoint.subtitle_track = ttId - 1;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return checkpoint;
    }

    /**
     * On a hit, puts the same object back under the same key, and prepare then skips opening.
     */
    private boolean tryLoadFromCache(Uri[] uris) {
        if (!TextUtils.isEmpty(uris[0].toString())) {
            if (ObjectCache.getInstance().get(uris[0].toString()) != null) {
                Logger2.logWarning("QT_DeMuxer", "searchCache hit cache");
                Object obj = ObjectCache.getInstance().get(uris[0].toString());
                if (obj != null) {
                    ObjectCache.getInstance().put(uris[0].toString(), obj);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the write is under the monitor; the log and the notification run on the calling thread
     * after it.
     */
    private void setDeMuxerStatus(int status) {
        synchronized (this) {
            this.status = status;
        }
        Logger2.logWarning("QT_DeMuxer", "setDeMuxerStatus status=" + this.status);
        notifyStatusChanged();
    }

    /**
     * callback is null after release, so no status is reported then.
     */
    private void notifyStatusChanged() {
        if (callback != null) {
            callback.setMode(status);
        }
    }
}
