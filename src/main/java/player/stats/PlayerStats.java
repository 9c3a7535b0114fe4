/*
 * Collects per-playback timing and diagnostic data for a MediaPlayerManager and turns it into a
 * MediaInfo record or a player_switch_core analytics event. recordStart stamps startTime, and most
 * timing callbacks store an elapsed value measured from it, or from startTime plus an earlier
 * stage such as prepareTime or createPlayTime, so recordStart has to run first. Most one-shot
 * callbacks keep the first non-zero value and ignore later ones until reset() zeroes the fields
 * for the next playback. reportPlayerSwitch snapshots player state on the calling thread and hands
 * the rest to TaskExecutor, where buildSwitchEvent reads this object's fields. fillTrackInfo, also
 * run through TaskExecutor, stores track counts and joined URLs in fields of player.getParams(),
 * and buildSwitchEvent reports those fields from the config it is given.
 */
package player.stats;

import android.content.Context;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import analytics.EventTracker;

import attachment.Attachment;

import media.player2.PlayerFlags;

import app.media.crypt.VideoIndexUtil;

import device.FileUtils;
import device.Logger2;

import media.format.TrackEntry;
import media.format.TrackFormat;
import media.format.TrackGroup2;

import metadata.MetadataResult;

import app.ixsavia.MediaPlayerManager;
import app.ixsavia.PlayerConfig.PlayerConfigImpl;
import app.ixsavia.PlayerUtils;

import task.Task;
import task.TaskExecutor;

import android.text.TextUtils;

import app.util2.ElapsedTime;
import app.util2.LongArrayJoiner;

import java.io.File;
import java.util.List;

public class PlayerStats {
    private static final String TAG = "QT_PlayerManagerStat";

    /**
     * Elapsed time from startTime to the first onTransferStart call; zero means not yet recorded,
     * which is also what re-arms the guard after reset().
     */
    public long transferStartTime;
    public long prepareTime;
    public long renderFirstFrameTime;
    public long surfaceCreateTime;
    public long textRenderTime;
    public String fromCore;
    /**
     * Stable elapsed-realtime stamp taken by recordStart; the getElapsedSince calls here measure
     * from it, and reportPlayerSwitch does nothing while it is zero.
     */
    public long startTime;
    /**
     * Stamp of the open stall set by onBufferingStart; onBufferingEnd only counts a stall while
     * this is positive and clears it afterwards.
     */
    public long bufferStartTime;
    /**
     * Stall totals and counts are split by onBufferingEnd into automatic ones (no pending seek,
     * first frame already rendered) and manual ones (all others).
     */
    public long bufferTimeAuto;
    public long bufferCountAuto;
    public long bufferTimeManual;
    public long bufferCountManual;
    public long createPlayTime;
    public long transferInitTime;
    /**
     * Each of the snif, tracks and index stages keeps the first two non-zero values passed in, in
     * its plain field and its Second field.
     */
    public long snifTime;
    public long snifSecondTime;
    public long tracksTime;
    public long tracksSecondTime;
    public long indexTime;
    public long indexSecondTime;
    /**
     * Set once by recordSeekMapCost as the cost and format info joined by an underscore.
     */
    public String seekMapCost;
    public long tracksChangedTime;
    /**
     * The four decode-init values all come from the first onDecodeInit call whose first argument
     * is non-zero.
     */
    public long decodeInitTime;
    public long decodeInitTime1;
    public long decodeInitTime2;
    public long decodeInitTime3;
    public long firstFrameCost;
    /**
     * Stamp taken when onFirstFrame stores its cost; onRenderedFirstFrame measures
     * firstFrameRenderCost from it.
     */
    public long firstFrameStartTime;
    public long firstFrameRenderCost;

    public long startedTime;
    public String ffmpegParseTime;
    public int hardwareEnable;
    public long startPosition;
    /**
     * -1 means no seek since the last onBufferingEnd; onSeekTo sets it, and onBufferingEnd uses it
     * to tell manual stalls from automatic ones and then puts it back to -1.
     */
    public long seekPosition = -1;
    public long playedTime;//播放时长

    /**
     * Static, so one count is shared by every instance; reset() leaves it alone and
     * buildSwitchEvent reports it as start_count.
     */
    public static int startCount = 0;
    /**
     * Zero means unset; setSurfaceType only writes while it is zero, and onRenderedFirstFrame
     * overwrites it with 4.
     */
    public int surfaceType;

    public long makeTime;
    public String scheme;
    public boolean isNetwork;
    /**
     * Zero unless checkEncryptTag matched a known key, in which case it is 2.
     */
    public int encryptHeaderTag;
    public int audioTrackCount;
    public int videoTrackCount;
    public String subtitleMimeType;
    public int subtitleTrackCount;

    public long moovSize;
    public long videoFileSize;
    /**
     * These StringBuilder fields are created lazily on first append and stay null while nothing
     * was recorded, which toRecord and buildSwitchEvent check before calling toString.
     */
    public StringBuilder ffmpegParseErrors;

    public boolean ffmpegSnifSuccess;//FFmpeg探测成功

    public List<TrackMetadata> trackMetadataList;

    public StringBuilder parseIndexHits;

    public StringBuilder unsupportedMimeTypes;

    public long decodeStartTime;
    public String exoParseError;
    public int eac3Mode;
    /**
     * Starts and resets to an empty string rather than null, so the event and the record get a
     * non-null value unless a caller passes null to setAudioDisableReason.
     */
    public String audioDisableReason = "";

    /**
     * Source of live formats, positions and the PlayerConfigImpl that fillTrackInfo and
     * onSphericalFormat write into; reset() keeps it.
     */
    public MediaPlayerManager player;

    public PlayerStats(MediaPlayerManager player) {
        this.player = player;
    }

    /**
     * Has to be called before the other timing callbacks, since they measure from startTime;
     * reportPlayerSwitch stays a no-op until this has run.
     */
    public void recordStart() {
        this.startTime = ElapsedTime.getStableElapsedRealtime();
    }

    /**
     * Begins a fresh play-time count: the start position becomes the base for onSeekTo, and
     * prepareTime becomes the elapsed time since recordStart, which onTracksChanged adds back to
     * startTime to measure from the end of preparation.
     */
    public void onPrepared(int startPos) {
        startPosition = startPos;
        playedTime = 0;
        prepareTime = ElapsedTime.getElapsedSince(startTime);
        Logger2.logWarning(TAG, "onPrepared mStartPos =" + startPosition + " mT2=" + prepareTime);
    }

    public void onRenderedFirstFrame() {
        // Replaces any earlier setSurfaceType value, and since the field is now non-zero, later
        // setSurfaceType calls are ignored.
        surfaceType = 4;
        // Relies on onFirstFrame having set firstFrameStartTime first; this method has no guard,
        // so each call overwrites both costs.
        firstFrameRenderCost = ElapsedTime.getElapsedSince(firstFrameStartTime);
        renderFirstFrameTime = ElapsedTime.getElapsedSince(startTime);
        Logger2.logWarning(TAG, "onRenderedFirstFrame = t3_3=" + firstFrameRenderCost + " mT3=" + renderFirstFrameTime);
    }

    /**
     * Adds the span played since the last base position, then moves the base to the seek target.
     * Example: base 10000, current 25000, seek to 5000 adds 15000 and sets the base to 5000; with
     * base 30000 and current 25000, Math.abs still adds 5000.
     */
    public void onSeekTo(int position, int curPos) {
        Logger2.logInfo(TAG, "onSeekTo position = " + position + " prevPosition=" + curPos);
        seekPosition = position;
        // 根据curPos累计播放时长
        if (startPosition != 0) {
            playedTime += Math.abs(curPos - startPosition);
            Logger2.logInfo(TAG, "onSeekTo mStartPos != 0, mPlayedTime= " + playedTime);
        } else {
            playedTime += curPos;
            Logger2.logInfo(TAG, "onSeekTo mStartPos == 0, mPlayedTime= " + playedTime);
        }
        // The seek target becomes the new base, so the next seek counts from here and toRecord
        // reports it as lastPosition.
        startPosition = position;
    }

    /**
     * Keeps the first two non-zero values; a zero argument leaves the slot open, and any call
     * after both slots are filled is ignored.
     */
    public void onSnif(long elapsed) {
        if (snifTime == 0) {
            snifTime = elapsed;
            Logger2.logWarning(TAG, "onSnif =  t2_1=" + snifTime);
        } else if (snifSecondTime == 0) {
            snifSecondTime = elapsed;
            Logger2.logWarning(TAG, "onSnif =  t2_1_2=" + snifSecondTime);
        }
    }

    /**
     * Takes the last 12 characters of referer, so only strings of 13 or more characters are
     * checked; a match sets the tag to 2, and a miss leaves any previous value in place.
     */
    public void checkEncryptTag(String referer, long offset) {
        if (referer != null && referer.length() > 12) {
            String header = referer.substring(referer.length() - 12);
            if (VideoIndexUtil.isKnownKey(header)) {
                encryptHeaderTag = 2;
            }
        }
    }

    /**
     * videoFileSize is what buildSwitchEvent reports as the video size for network playback, where
     * no local file size is read.
     */
    public void setFileSizes(long moovSize, long videoFileSize) {
        this.moovSize = moovSize;
        this.videoFileSize = videoFileSize;
    }

    /**
     * Same two-slot rule as onSnif: the first two non-zero values are kept, and a zero argument
     * does not fill a slot.
     */
    public void onTracks(long elapsed) {
        if (tracksTime == 0) {
            tracksTime = elapsed;
            Logger2.logWarning(TAG, "onTracks =  t2_2=" + tracksTime);
        } else if (tracksSecondTime == 0) {
            tracksSecondTime = elapsed;
            Logger2.logWarning(TAG, "onTracks =  t2_2_2=" + tracksSecondTime);
        }
    }

    /**
     * Only the first call counts. The time is measured from the end of preparation (startTime +
     * prepareTime), so onPrepared should have run; the track details are handed to TaskExecutor
     * rather than filled inline.
     */
    public void onTracksChanged(final TrackGroup2 groups) {
        if (tracksChangedTime != 0) {
            return;
        }
        tracksChangedTime = ElapsedTime.getElapsedSince(startTime + prepareTime);
        Logger2.logWarning(TAG, "onTracksChanged t3_0 =" + tracksChangedTime);
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                fillTrackInfo(groups);
            }
        });
    }

    public void onTransferInit() {
        if (transferInitTime != 0) {
            return;
        }
        // Measured from the moment createPlay was recorded, so onCreatePlay should run first;
        // while createPlayTime is still zero this equals the time since recordStart.
        transferInitTime = ElapsedTime.getElapsedSince(startTime + createPlayTime);
        Logger2.logWarning(TAG, "onTransferInit =  t1_2=" + transferInitTime);
    }

    /**
     * The first call sets the time, the network flag and the scheme together; later calls cannot
     * change isNetwork, which decides how buildSwitchEvent gets file sizes.
     */
    public void onTransferStart(boolean network, String scheme) {
        if (transferStartTime != 0) {
            return;
        }
        transferStartTime = ElapsedTime.getElapsedSince(startTime);
        isNetwork = network;
        this.scheme = scheme;
        Logger2.logWarning(TAG, "onTransferStart =  mT1=" + transferStartTime + " isNetwork=" + network + " scheme=" + scheme);
    }

    public void onSphericalFormat(Format format) {
        PlayerConfigImpl params = player.getParams();
        // ExoPlayer 2.19's Format keeps only the v2 spherical data (projectionData, stereoMode); the
        // fork's v1 field is gone, so only the v2 branch remains.
        if (format.projectionData == null) {
            return;
        }
        // Writes into the player's config object rather than into this class's fields, and only
        // when projection data is present.
        params.title = "spherical_v2";
        params.bufferSize = format.stereoMode;
    }

    public void setFromCore(String fromCore) {
        this.fromCore = fromCore;
    }

    /**
     * Takes the elapsed value from the caller; a zero argument leaves the field unset, so the next
     * call can still record.
     */
    public void onStarted(long elapsed) {
        if (startedTime != 0) {
            return;
        }
        startedTime = elapsed;
        Logger2.logWarning(TAG, "startedTime t_start=" + startedTime);
    }

    /**
     * Does nothing until recordStart has set startTime, or when there is no player. Player state
     * is read here on the calling thread and passed into the task as arguments, while this
     * object's own fields (times, scheme, sizes, error builders) are read only when the task runs
     * buildSwitchEvent.
     */
    public void reportPlayerSwitch(final Context context, final int what, final int extra, final String msg,
                                   final int prevCore, final int currCore, final PlayerConfigImpl config, final int errCode) {
        if (startTime == 0 || player == null) {
            return;
        }
        final TrackFormat videoFormat = player.getVideoFormat();
        final TrackFormat audioFormat = player.getAudioFormat();
        final MetadataResult ffmpegInfo = player.getPreloadTask();
        final long duration = player.getDuration();
        final long position = player.getCurrentPosition();
        final String unsupportedFormatInfo = player.getUnsupportedFormatInfo();
        final int currState = player.getPrevState();
        final String brand = player.getBrand();
        // Captures the list reference rather than copying it, so changes made to that list before
        // the task runs are visible there; setTrackMetadata or reset only swap the field.
        final List<TrackMetadata> trackMetadata = trackMetadataList;
        final StringBuilder attachmentNames = new StringBuilder();
        final StringBuilder attachmentTypes = new StringBuilder();
        List<Attachment> attachments = player.getAttachments();
        // Each attachment adds its name and its type, each followed by a semicolon, so two fonts
        // give "a.ttf;b.ttf;"; a null or empty list leaves both strings empty.
        if (attachments != null && attachments.size() > 0) {
            for (Attachment attachment : attachments) {
                attachmentNames.append(attachment.name);
                attachmentNames.append(";");
                attachmentTypes.append(attachment.type);
                attachmentTypes.append(";");
            }
        }
        final long effectTextNum = player.getEffectSubtitleNum();
        final int surfaceStatus = player.getSurfaceState();
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                buildSwitchEvent(config, context, what, extra, msg, prevCore, currCore, errCode, videoFormat,
                        audioFormat, duration, position, ffmpegInfo, unsupportedFormatInfo, currState,
                        brand, trackMetadata, attachmentNames.toString(), attachmentTypes.toString(),
                        effectTextNum, surfaceStatus);
            }
        });
    }

    /**
     * Runs on the task started by reportPlayerSwitch or through reportSwitchTask. It gathers
     * file-level facts, then sends one player_switch_core event whose values mix the snapshot
     * arguments, this object's fields and config fields.
     */
    public final void buildSwitchEvent(PlayerConfigImpl config, Context context, int what, int extra, String msg,
                                  int prevCore, int currCore, int errCode, TrackFormat videoFormat,
                                  TrackFormat audioFormat, long duration, long position, MetadataResult ffmpegInfo,
                                  String unsupportedFormatInfo, int currState, String brand, List<TrackMetadata> trackMetadata,
                                  String attachmentNames, String attachmentTypes, long effectTextNum, int surfaceStatus) {
        Pair<String, String> filePaths = PlayerUtils.getFilePaths(config.urls, config.isPureAudioMode);
        Pair<String, String> fileExtensions = PlayerUtils.getFileExtensions(config.urls, config.isPureAudioMode);
        // Local playback asks PlayerUtils for both sizes; network playback reports videoFileSize
        // from setFileSizes and 0 for audio.
        Pair<?, ?> fileSize;
        if (!isNetwork) {
            fileSize = PlayerUtils.getFileSizes(config.urls, config.isPureAudioMode);
        } else {
            fileSize = Pair.create(videoFileSize, 0);
        }
        String videoType = config.isPureAudioMode ? "music" : "video";

        if (unsupportedFormatInfo == null) {
            unsupportedFormatInfo = "";
        }

        EncryptIndex index = null;
        // The encryption index is only looked up for a single URL; with several URLs is_encrypt is
        // 0 and every encrypt_ value falls back to its default.
        if (config.urls.length == 1) {
            index = PlayerUtils.getEncryptIndex(config, context);
        }

        String videoFileHeader = "";
        String audioFileHeader = "";
        // Headers are read, with a length argument of 512, only when currCore is 1001 and paths
        // were resolved; otherwise both stay empty. With an index, both headers come from the
        // first path through VideoIndexUtil; without one, the audio header comes from the second
        // path.
        if (currCore == 1001 && filePaths != null) {
            if (index != null) {
                videoFileHeader = VideoIndexUtil.readVideoString(index, new File(filePaths.first), 512);
                audioFileHeader = VideoIndexUtil.readAudioString(index, new File(filePaths.first), 512);
            } else {
                videoFileHeader = FileUtils.readFileHead(filePaths.first, 512);
                audioFileHeader = FileUtils.readFileHead(filePaths.second, 512);
            }
        }

        // Each track adds "type:durations_mediaTimes_hasBFrame;", for example "<type>:<joined
        // durations>_<joined media times>_true;"; null or empty metadata gives an empty string.
        StringBuilder trackElst = new StringBuilder();
        if (trackMetadata != null && !trackMetadata.isEmpty()) {
            for (TrackMetadata metadata : trackMetadata) {
                trackElst.append(metadata.type).append(":")
                        .append(LongArrayJoiner.join(metadata.editListDurations)).append("_")
                        .append(LongArrayJoiner.join(metadata.editListMediaTimes)).append("_")
                        .append(metadata.hasBFrame).append(";");
            }
        }
        // Several values come from config fields filled by fillTrackInfo: video_mime_type from
        // referer, audio_mime_type from cacheKey, subtitle_track_num from startPosition,
        // subtitle_mime_type from audioUrl, plus the audio and video track counts. Missing formats
        // or a missing index give empty strings or -1/0 defaults, and elapsed_time is taken when
        // this runs rather than when the switch was reported.
        EventTracker.start("player_switch_core")
                .put("from", fromCore)
                .put("type", videoType)
                .put("duration", String.valueOf(duration))
                .put("position", String.valueOf(position))
                .put("start_pos", String.valueOf(config.position))
                .put("what", String.valueOf(what))
                .put("extra", String.valueOf(extra))
                .put("msg", msg)
                .put("prev_core", String.valueOf(prevCore))
                .put("curr_core", String.valueOf(currCore))
                .put("video_suffix", fileExtensions != null ? fileExtensions.first : "")
                .put("audio_suffix", fileExtensions != null ? fileExtensions.second : "")
                .put("video_url", filePaths != null ? filePaths.first : "")
                .put("audio_url", filePaths != null ? filePaths.second : "")
                .put("scheme", scheme)
                .put("t1", String.valueOf(transferStartTime))
                .put("t2", String.valueOf(prepareTime))
                .put("t3", String.valueOf(renderFirstFrameTime))
                .put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "")
                .put("container_mime_type", videoFormat != null ? videoFormat.codecs : (audioFormat != null ? audioFormat.codecs : ""))
                .put("video_mime_type", config.referer)
                .put("audio_mime_type", config.cacheKey)
                .put("width", videoFormat != null ? String.valueOf(videoFormat.width) : "")
                .put("height", videoFormat != null ? String.valueOf(videoFormat.height) : "")
                .put("frame_rate", videoFormat != null ? String.valueOf(videoFormat.frameRate) : "")
                .put("rotation", videoFormat != null ? String.valueOf(videoFormat.maxInputSize) : "")
                .put("color_space", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorSpace) : "")
                .put("color_range", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorRange) : "")
                .put("color_transfer", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorTransfer) : "")
                .put("bit_depth_luma", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.lumaBitdepth) : "")
                .put("bit_depth_chroma", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.chromaBitdepth) : "")
                .put("sample_rate", audioFormat != null ? String.valueOf(audioFormat.sampleRate) : "")
                .put("channel_count", audioFormat != null ? String.valueOf(audioFormat.channelCount) : "")
                .put("pcm_encoding", audioFormat != null ? String.valueOf(audioFormat.pcmEncoding) : "")
                .put("language", audioFormat != null ? audioFormat.language : "")
                .put("permission", String.valueOf(PlayerUtils.getStoragePermission(context)))
                .put("video_decode_name", videoFormat != null ? videoFormat.encodingName : "")
                .put("video_decode_type", videoFormat != null ? videoFormat.mediaTitle + unsupportedFormatInfo : unsupportedFormatInfo)
                .put("video_decode_mode", String.valueOf(videoFormat != null ? videoFormat.selectionFlags : -1))
                .put("audio_decode_mode", String.valueOf(audioFormat != null ? audioFormat.selectionFlags : -1))
                .put("audio_decode_name", audioFormat != null ? audioFormat.encodingName : "")
                .put("audio_decode_type", audioFormat != null ? audioFormat.mediaTitle : "")
                .put("moov_end_position", videoFormat != null ? String.valueOf(videoFormat.durationUs) : (audioFormat == null ? "" : String.valueOf(audioFormat.durationUs)))
                .put("first_sample_start_offset", videoFormat != null ? String.valueOf(videoFormat.sizeBytes) : (audioFormat == null ? "" : String.valueOf(audioFormat.sizeBytes)))
                .put("last_sample_end_offset", videoFormat != null ? String.valueOf(videoFormat.timestampMs) : (audioFormat == null ? "" : String.valueOf(audioFormat.timestampMs)))
                .put("video_file_size", String.valueOf(fileSize != null ? fileSize.first : -1))
                .put("audio_file_size", String.valueOf(fileSize != null ? fileSize.second : -1))
                .put("is_network", String.valueOf(isNetwork))
                .put("elapsed_time", String.valueOf(ElapsedTime.getElapsedSince(startTime)))
                .put("curr_state", String.valueOf(currState))
                .put("ffmpeg_mime_type", ffmpegInfo != null ? ffmpegInfo.getMimeType() : "")
                .put("ffmpeg_video_codec", ffmpegInfo != null ? ffmpegInfo.getVideoCodec() : "")
                .put("ffmpeg_audio_codec", ffmpegInfo != null ? ffmpegInfo.getAudioCodec() : "")
                .put("ffmpeg_file_size", ffmpegInfo != null ? ffmpegInfo.getFileSize() : "")
                .put("ffmpeg_duration", ffmpegInfo != null ? ffmpegInfo.getDuration() : "")
                .put("brand", brand)
                .put("is_encrypt", index != null ? "1" : "0")
                .put("encrypt_video_len", index != null ? String.valueOf(index.getVideoLen()) : "0")
                .put("encrypt_encrypt_len", index != null ? String.valueOf(index.getEncryptVideoLen()) : "0")
                .put("encrypt_audio_len", index != null ? String.valueOf(index.getAudioAddLen()) : "0")
                .put("encrypt_thumb_len", index != null ? String.valueOf(index.getThumbnailAddLen()) : "0")
                .put("encrypt_app_version", index != null ? String.valueOf(index.getAppVersion()) : "")
                .put("encrypt_app_channel", index != null ? String.valueOf(index.getAppChannel()) : "")
                .put("encrypt_app_name", index != null ? String.valueOf(index.getAppName()) : "")
                .put("encrypt_video_source", index != null ? String.valueOf(index.getVideoSource()) : "")
                .put("encrypt_video_id", index != null ? String.valueOf(index.getVideoId()) : "")
                .put("encrypt_time", index != null ? String.valueOf(index.getEncryptTime()) : "")
                .put("encrypt_verify_succ", index != null ? String.valueOf(index.isVerifySuccess()) : "")
                .put("encrypt_ver_fit", index != null ? String.valueOf(index.isDecryptVersionFit()) : "")
                .put("encrypt_version", index != null ? String.valueOf(index.getEncryptVersion()) : "")
                .put("protocol", config.protocol)
                .put("video_file_header", videoFileHeader)
                .put("audio_file_header", audioFileHeader)
                .put("audio_track_num", String.valueOf(config.audioTrack))
                .put("subtitle_track_num", String.valueOf(config.startPosition))
                .put("moov_size", String.valueOf(moovSize))
                .put("encrypt_header_tag", String.valueOf(encryptHeaderTag))
                .put("err_code", String.valueOf(errCode))
                .put("play_session_id", config.subtitleUrl)
                .put("ffmpeg_status", String.valueOf(config.subtitleIndex))
                .put("start_count", String.valueOf(startCount))
                .put("track_elst", trackElst.toString())
                .put("ffmpeg_parse_time", ffmpegParseTime)
                .put("ffmpeg_parse_error", (ffmpegParseErrors != null) ? ffmpegParseErrors.toString() : "")
                .put("exo_parse_error", (exoParseError != null) ? exoParseError : "")
                .put("audio_disable", audioDisableReason)
                .put("enable_eac3", String.valueOf(PlayerFlags.debugEnabled))
                .put("unsupport_mimetype", unsupportedMimeTypes != null ? unsupportedMimeTypes.toString() : "")
                .put("attachment_name", attachmentNames)
                .put("attachment_type", attachmentTypes)
                .put("text_t3", String.valueOf(textRenderTime))
                .put("effect_text_num", String.valueOf(effectTextNum))
                .put("surface_status", String.valueOf(surfaceStatus))
                .put("subtitle_mime_type", config.audioUrl)
                .put("video_track_num", String.valueOf(config.videoTrack))
                .apply();
    }

    /**
     * Summarises the three entry lists into PlayerConfigImpl: items into videoTrack and referer,
     * extraItems into audioTrack and cacheKey, altItems into startPosition and audioUrl. Each
     * count is -1 when groups or that list is null. URLs are joined with semicolons and no
     * trailing one, so urls a and b give count 2 and "a;b", while an empty list gives 0 and "".
     */
    public final void fillTrackInfo(TrackGroup2 groups) {
        PlayerConfigImpl params = player.getParams();
        int videItemSize = -1;
        String videoUrl = "";
        if (groups != null && groups.items != null) {
            videItemSize = groups.items.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < groups.items.size(); i++) {
                TrackEntry item = groups.items.get(i);
                sb.append(item.url);
                // The separator goes only between entries, so a single entry yields just its URL.
                if (i < groups.items.size() - 1) {
                    sb.append(";");
                }
            }
            videoUrl = sb.toString();
        }
        params.videoTrack = videItemSize;
        params.referer = videoUrl;

        int audioItemSize = -1;
        String audioUrl = "";
        if (groups != null && groups.extraItems != null) {
            audioItemSize = groups.extraItems.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < groups.extraItems.size(); i++) {
                TrackEntry item = groups.extraItems.get(i);
                sb.append(item.url);
                if (i < groups.extraItems.size() - 1) {
                    sb.append(";");
                }
            }
            audioUrl = sb.toString();
        }
        params.audioTrack = audioItemSize;
        params.cacheKey = audioUrl;

        int subtitleItemSize = -1;
        String subtitleUrl = "";
        if (groups != null && groups.altItems != null) {
            subtitleItemSize = groups.altItems.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < groups.altItems.size(); i++) {
                TrackEntry item = groups.altItems.get(i);
                sb.append(item.url);
                if (i < groups.altItems.size() - 1) {
                    sb.append(";");
                }
            }
            subtitleUrl = sb.toString();
        }
        params.startPosition = subtitleItemSize;
        params.audioUrl = subtitleUrl;
    }

    /**
     * First call only, measured from recordStart.
     */
    public void onSurfaceViewCreated() {
        if (surfaceCreateTime != 0) {
            return;
        }
        surfaceCreateTime = ElapsedTime.getElapsedSince(startTime);
        Logger2.logWarning(TAG, "surfaceViewCreated =  t1_0=" + surfaceCreateTime);
    }

    /**
     * Unguarded, so each call replaces the value with the latest elapsed time.
     */
    public void onTextRenderedFirstFrame() {
        textRenderTime = ElapsedTime.getElapsedSince(startTime);
        Logger2.logWarning(TAG, "textRenderedFirstFrame mTextT3=" + textRenderTime);
    }

    /**
     * Returns every per-playback field to its initial state (seekPosition to -1,
     * audioDisableReason to an empty string, the rest to zero, false or null), which re-arms all
     * the first-call-wins guards. fromCore, player and the static startCount are kept.
     */
    public void reset() {
        startPosition = 0;
        playedTime = 0;
        bufferTimeAuto = 0;
        bufferCountAuto = 0;
        bufferTimeManual = 0;
        bufferCountManual = 0;
        seekPosition = -1;
        startTime = 0;
        bufferStartTime = 0;
        transferStartTime = 0;
        prepareTime = 0;
        renderFirstFrameTime = 0;
        createPlayTime = 0;
        transferInitTime = 0;
        snifTime = 0;
        tracksTime = 0;
        indexTime = 0;
        snifSecondTime = 0;
        tracksSecondTime = 0;
        indexSecondTime = 0;
        seekMapCost = null;
        tracksChangedTime = 0;
        decodeInitTime = 0;
        decodeInitTime1 = 0;
        decodeInitTime2 = 0;
        decodeInitTime3 = 0;
        firstFrameCost = 0;
        firstFrameStartTime = 0;
        firstFrameRenderCost = 0;
        surfaceCreateTime = 0;
        ffmpegParseTime = null;
        surfaceType = 0;
        scheme = null;
        isNetwork = false;
        audioTrackCount = 0;
        videoTrackCount = 0;
        subtitleTrackCount = 0;
        subtitleMimeType = null;
        moovSize = 0;
        videoFileSize = 0;
        encryptHeaderTag = 0;
        makeTime = 0;
        startedTime = 0;
        ffmpegParseErrors = null;
        hardwareEnable = 0;
        ffmpegSnifSuccess = false;
        trackMetadataList = null;
        parseIndexHits = null;
        unsupportedMimeTypes = null;
        decodeStartTime = 0;
        exoParseError = null;
        eac3Mode = 0;
        audioDisableReason = "";
        textRenderTime = 0;
    }

    /**
     * Encodes the flag so that 0 still means never set: 1 for enabled, 2 for disabled; toRecord
     * passes the value on.
     */
    public void setEac3Mode(boolean enabled) {
        eac3Mode = enabled ? 1 : 2;
    }

    /**
     * First non-zero type wins, unless onRenderedFirstFrame later forces 4; passing 0 leaves it
     * open.
     */
    public void setSurfaceType(int setSurfaceType) {
        if (surfaceType != 0) {
            return;
        }
        surfaceType = setSurfaceType;
        Logger2.logWarning(TAG, "setSurfaceType =  setSurfaceType=" + setSurfaceType);
    }

    /**
     * Keeps the first cost, stored as "cost_formatInfo", so 35 and "mp4" give "35_mp4"; later
     * calls return early because the field is no longer empty.
     */
    public void recordSeekMapCost(int cost, String formatInfo) {
        if (!TextUtils.isEmpty(seekMapCost)) {
            return;
        }
        seekMapCost = cost + "_" + formatInfo;
        Logger2.logWarning(TAG, "costTimeBySeekmap =  t2_3_3=" + seekMapCost);
    }

    /**
     * Its value is the base that onTransferInit adds to startTime, so the call order matters.
     */
    public void onCreatePlay() {
        if (createPlayTime != 0) {
            return;
        }
        createPlayTime = ElapsedTime.getElapsedSince(startTime);
        Logger2.logWarning(TAG, "createPlay =  t1_1=" + createPlayTime);
    }

    public void setTrackMetadata(List<TrackMetadata> trackMetadata) {
        trackMetadataList = trackMetadata;
    }

    public void setExoParseError(String msg) {
        exoParseError = msg;
    }


    /**
     * Messages are appended back to back with no separator, and the builder is created on first
     * use.
     */
    public void onFfmpegParseError(String errorMsg) {
        Logger2.logWarning(TAG, "ffmpegParseError=" + errorMsg);
        if (ffmpegParseErrors == null) {
            ffmpegParseErrors = new StringBuilder();
        }
        ffmpegParseErrors.append(errorMsg);
    }

    /**
     * The first non-empty value wins; a null or empty argument leaves the field open for a later
     * call.
     */
    public void onFfmpegParseTime(String time) {
        if (!TextUtils.isEmpty(ffmpegParseTime)) {
            return;
        }
        ffmpegParseTime = time;
        Logger2.logWarning(TAG, "ffmpegParseTime =  ffmpegInitTime=" + ffmpegParseTime);
    }

    public void onFfmpegSnif() {
        Logger2.logInfo(TAG, "ffmpeg snif成功");
        ffmpegSnifSuccess = true;
    }

    /**
     * Logs every call. A call returns early once a non-zero cost is stored; until then each call
     * restamps firstFrameStartTime, which onRenderedFirstFrame needs, and so a zero cost does not
     * lock the guard.
     */
    public void onFirstFrame(int formatSize, long cost) {
        Logger2.logWarning(TAG, "firstFrameCost =  t3_2=" + cost);
        if (firstFrameCost != 0) {
            return;
        }
        firstFrameStartTime = ElapsedTime.getStableElapsedRealtime();
        firstFrameCost = cost;
    }

    /**
     * Copies the current values into a new MediaInfo without clearing anything, so reset() is
     * separate. playTime only holds spans closed by onSeekTo, and lastPosition is the latest base
     * position. Null builders leave hitModel and unsupportedMimetype at MediaInfo's defaults,
     * while ffmpegParseError becomes an empty string.
     */
    public MediaInfo toRecord() {
        MediaInfo info = new MediaInfo();
        info.startTime = startTime;
        info.bufferStartTime = bufferStartTime;
        info.tmAuto = bufferTimeAuto;
        info.numAuto = bufferCountAuto;
        info.tmManu = bufferTimeManual;
        info.numManu = bufferCountManual;
        info.lastPosition = startPosition;
        info.playTime += playedTime;
        info.t1 = transferStartTime;
        info.t2 = prepareTime;
        info.t3 = renderFirstFrameTime;
        info.t10 = surfaceCreateTime;
        info.t11 = createPlayTime;
        info.t12 = transferInitTime;
        info.t21 = snifTime;
        info.t212 = snifSecondTime;
        info.t22 = tracksTime;
        info.t222 = tracksSecondTime;
        info.t23 = indexTime;
        info.t232 = indexSecondTime;
        info.t233 = seekMapCost;
        info.t30 = tracksChangedTime;
        info.t31 = decodeInitTime;
        info.t311 = decodeInitTime1;
        info.t312 = decodeInitTime2;
        info.t313 = decodeInitTime3;
        info.t32 = firstFrameCost;
        info.t33 = firstFrameRenderCost;
        info.surfaceType = surfaceType;
        info.scheme = scheme;
        info.isNetwork = isNetwork;
        info.audioTrackCount = audioTrackCount;
        info.videoTrackCount = videoTrackCount;
        info.subtitleMimeType = subtitleMimeType;
        info.subtitleTrackCount = subtitleTrackCount;
        info.moovSize = moovSize;
        info.localFileSize = videoFileSize;
        info.encryptHeaderTag = encryptHeaderTag;
        info.tMake = makeTime;
        info.tStart = startedTime;
        if (parseIndexHits != null) {
            info.hitModel = parseIndexHits.toString();
        }
        if (unsupportedMimeTypes != null) {
            info.unsupportedMimetype = unsupportedMimeTypes.toString();
        }
        info.ffmpegParseError = (ffmpegParseErrors != null) ? ffmpegParseErrors.toString() : "";
        info.ffmpegParseTime = ffmpegParseTime;
        info.hardwareEnable = hardwareEnable;
        info.ffmpegSnifSuccess = ffmpegSnifSuccess;
        info.trackMetadataList = trackMetadataList;
        info.codecAdvanceInit = decodeStartTime;
        info.exoParseError = exoParseError;
        info.eac3Mode = eac3Mode;
        info.audioDisable = audioDisableReason;
        info.textT3 = textRenderTime;
        return info;
    }

    /**
     * Sets the flag to 1; only reset() clears it.
     */
    public void onHardwareEnable() {
        hardwareEnable = 1;
        Logger2.logInfo(TAG, "hardwareEable =  hardwareEable =" + hardwareEnable);
    }


    /**
     * Each hit appends "model_realtime_", so hits (1, 0) then (2, 1) give "1_0_2_1_", keeping the
     * trailing underscore.
     */
    public void onHitParseIndex(int model, int realtime) {
        Logger2.logWarning(TAG, "hitParseIndexModel = " + model);
        if (parseIndexHits == null) {
            parseIndexHits = new StringBuilder();
        }
        parseIndexHits.append(model).append("_").append(realtime).append("_");
    }

    /**
     * The first non-zero value wins, as in onStarted.
     */
    public void onMakeTime(long elapsed) {
        if (makeTime != 0) {
            return;
        }
        makeTime = elapsed;
        Logger2.logWarning(TAG, "makedTime t_make=" + makeTime);
    }

    /**
     * Each type is followed by a semicolon and duplicates are kept, so the same type reported
     * twice gives "a;a;".
     */
    public void onMimeTypeUnsupported(String mimeType) {
        Logger2.logWarning(TAG, "mimeTypeUnSupport = " + mimeType);
        if (unsupportedMimeTypes == null) {
            unsupportedMimeTypes = new StringBuilder();
        }
        unsupportedMimeTypes.append(mimeType).append(";");
    }

    /**
     * Unguarded, so the last call decides decodeStartTime, which toRecord exports as
     * codecAdvanceInit.
     */
    public void onDecodeStart() {
        decodeStartTime = ElapsedTime.getElapsedSince(startTime);
    }

    /**
     * Logs every call, but stores all four values only from the first call whose t3_1 is non-zero;
     * after that every call is ignored, whatever its track type.
     */
    public void onDecodeInit(long t3_1, long t3_1_1, long t3_1_2, long t3_1_3, int trackType) {
        Logger2.logWarning(TAG, "onDecodeInit =  t3_1=" + t3_1 + " t3_1_1 = " + t3_1_1 + " t3_1_2 = " + t3_1_2 + " t3_1_3 = " + t3_1_3);
        if (decodeInitTime != 0) {
            return;
        }
        decodeInitTime = t3_1;
        decodeInitTime1 = t3_1_1;
        decodeInitTime2 = t3_1_2;
        decodeInitTime3 = t3_1_3;
    }

    public void setAudioDisableReason(String audioDisableReason) {
        this.audioDisableReason = audioDisableReason;
    }

    /**
     * Plain overwrite; these counts only reach toRecord, while the event's track numbers come from
     * the config fields set by fillTrackInfo.
     */
    public void setTrackCounts(int audioTrackCount, int videoTrackCount,
                               String subtitleMimeType, int subtitleTrackCount) {
        this.audioTrackCount = audioTrackCount;
        this.videoTrackCount = videoTrackCount;
        this.subtitleMimeType = subtitleMimeType;
        this.subtitleTrackCount = subtitleTrackCount;
    }

    /**
     * Same two-slot rule as onSnif and onTracks, for the index stage.
     */
    public void onIndex(long elapsed) {
        if (indexTime == 0) {
            indexTime = elapsed;
            Logger2.logWarning(TAG, "onIndex =  t2_3=" + indexTime);
        } else if (indexSecondTime == 0) {
            indexSecondTime = elapsed;
            Logger2.logWarning(TAG, "onIndex =  t2_3_2=" + indexSecondTime);
        }
    }

    /**
     * A stall counts as automatic only if no seek happened since the last buffering end and the
     * first frame had rendered; anything else, including stalls before the first frame, counts as
     * manual. Example: a stall from 1000 to 1800 after the first frame, with seekPosition -1, adds
     * 800 to bufferTimeAuto. seekPosition is reset even when no stall was open.
     */
    public void onBufferingEnd() {
        if (bufferStartTime > 0) {
            long elapsedTime = ElapsedTime.getElapsedSince(bufferStartTime);
            if (this.seekPosition == -1 && renderFirstFrameTime > 0) {
                bufferCountAuto++;
                bufferTimeAuto += elapsedTime;
                Logger2.logInfo(TAG, "onMediaInfoBufferingEnd mTmAuto = " + bufferTimeAuto + ", mNumAuto=" + bufferCountAuto);
            } else {
                bufferCountManual++;
                bufferTimeManual += elapsedTime;
                Logger2.logInfo(TAG, "onMediaInfoBufferingEnd mTmManu = " + bufferTimeManual + ", mNumManu=" + bufferCountManual);
            }
            bufferStartTime = 0;
        }
        this.seekPosition = -1;
    }

    /**
     * A second start before an end replaces the stamp, so only the latest stall start is measured.
     */
    public void onBufferingStart() {
        bufferStartTime = ElapsedTime.getStableElapsedRealtime();
    }

    /**
     * Static entry point equal to calling fillTrackInfo on stats directly; stats must not be null.
     */
    public static void fillTrackInfoTask(PlayerStats stats, TrackGroup2 groups) {
        stats.fillTrackInfo(groups);
    }

    /**
     * Static pass-through to buildSwitchEvent that skips the startTime and player checks made by
     * reportPlayerSwitch.
     */
    public static void reportSwitchTask(PlayerStats stats, PlayerConfigImpl config, Context context,
                                         int what, int extra, String msg, int prevCore, int currCore,
                                         int errCode, TrackFormat videoFormat, TrackFormat audioFormat,
                                         long duration, long position, MetadataResult ffmpegInfo,
                                         String unsupportedFormatInfo, int currState, String brand,
                                         List<TrackMetadata> trackMetadata, String attachmentNames, String attachmentTypes,
                                         long effectTextNum, int surfaceStatus) {
        stats.buildSwitchEvent(config, context, what, extra, msg, prevCore, currCore, errCode, videoFormat,
                audioFormat, duration, position, ffmpegInfo, unsupportedFormatInfo, currState, brand,
                trackMetadata, attachmentNames, attachmentTypes, effectTextNum, surfaceStatus);
    }
}
