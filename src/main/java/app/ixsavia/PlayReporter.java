/*
 * Builds and sends flat string-keyed analytics events for one playback: start, success, error, end
 * and exception. The report* methods are the entry points; they check the manager and PlayConfig,
 * copy the current values out of MediaPlayerManager on the calling thread, and hand a Task to
 * TaskExecutor that calls the matching send* method, for start and success through the dispatch*
 * wrappers. Each send* method derives file paths, suffixes, sizes and encryption details through
 * PlayerUtils and writes them into EventTracker.create(...).apply(). State is shared through the
 * objects passed in: sendStartEvent stores the session id and ffmpeg status on the
 * PlayerConfigImpl for later events to report, reportStart bumps the static
 * PlayerStats.startCount, and sendEndEvent accumulates mediaInfo.playTime.
 */
package app.ixsavia;

import android.content.Context;
import android.util.Pair;

import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import app.util2.ElapsedTime;
import app.util2.LongArrayJoiner;
import device.FileUtils;
import device.MediaUtils;
import media.format.TrackFormat;
import media.player2.PlayerFlags;
import metadata.MetadataResult;
import player.stats.MediaInfo;
import player.stats.PlayerStats;
import analytics.EventTracker;
import task.Task;
import task.TaskExecutor;
import android.text.TextUtils;
import attachment.Attachment;

/**
 * 播放器数据上报接口统计类
 */
public class PlayReporter {

    /**
     * 组装播放端统计数据
     * 播放戳 发起
     *
     * @param config    播放配置
     * @param param     播放参数配置
     * @param context   上下文
     * @param startTime 启动耗时
     */
    public static void sendStartEvent(final PlayerConfig.PlayerConfigImpl config, PlayConfig.PlayConfigImpl param, MediaInfo mediaInfo, int type, Context context, long startTime) {
        // The start event takes the encryption index straight from the config field. The error,
        // end and success events instead compute it through PlayerUtils.getEncryptIndex, and only
        // when there is exactly one URL. A null here makes every encryption field below fall back
        // to its default.
        final EncryptIndex encryptIndex = config.encryptIndex;
        // In each returned pair, first is reported under the video keys and second under the audio
        // keys. A null pair is reported as empty strings.
        Pair<String, String> filePaths = PlayerUtils.getFilePaths(config.urls, config.isPureAudioMode);
        // Suffixes are derived from the same URL array and pure-audio flag as the paths, so both
        // pairs describe the same files in the same order.
        Pair<String, String> fileSuffixes = PlayerUtils.getFileExtensions(config.urls, config.isPureAudioMode);

        //文件大小
        Pair sizes = PlayerUtils.getFileSizes(config.urls, config.isPureAudioMode);

        // config.subtitleUrl holds the value that this and every later event (error, end, success,
        // exception) reports as play_session_id. Writing it here on the shared config is what
        // links those events to this start; an event sent before this line runs reports whatever
        // the field held before.
        config.subtitleUrl = PlayerUtils.buildCacheKey(context, config);
        // Stored on the config as 1 or 0 so the error, end and success events can report the same
        // ffmpeg_status value this start event sends, without querying MediaUtils again.
        config.ffmpegStatus = MediaUtils.isFfmpegVideoAvailable() ? 1 : 0;
        // TextUtils.isEmpty treats both null and "" as empty, so a null key also triggers the
        // second attempt. If the retry is empty too, the session id is sent as it stands.
        if (TextUtils.isEmpty(config.subtitleUrl)) {
            config.subtitleUrl = PlayerUtils.buildCacheKey(context, config);
        }

        // The fallbacks in this chain work as follows. A null suffix or path pair gives "" for
        // both the video and audio entries. A null size pair gives -1. A missing encryption index
        // gives "0" for is_encrypt and the four length fields, and "" for the remaining encryption
        // fields. t0 is the elapsed value computed in reportStart, and start_count already
        // includes this start because reportStart increments it first. param.headers is added
        // after all fixed keys.
        EventTracker.create("play_start")
                .put("type", param.url)
                .put("from", param.userAgent)
                .put("referer", param.cookie)
                .put("duration", String.valueOf(param.end))
                .put("start_pos", String.valueOf(config.position))
                .put("video_suffix", fileSuffixes != null ? fileSuffixes.first : "")
                .put("audio_suffix", fileSuffixes != null ? fileSuffixes.second : "")
                .put("video_url", filePaths != null ? filePaths.first : "")
                .put("audio_url", filePaths != null ? filePaths.second : "")
                .put("core_type", String.valueOf(type))
                .put("t0", String.valueOf(startTime))
                .put("media_source", config.mediaSourceName)
                .put("is_encrypt", null != encryptIndex ? "1" : "0")
                .put("encrypt_video_len", null != encryptIndex ? String.valueOf(encryptIndex.getVideoLen()) : "0")
                .put("encrypt_encrypt_len", null != encryptIndex ? String.valueOf(encryptIndex.getEncryptVideoLen()) : "0")
                .put("encrypt_audio_len", null != encryptIndex ? String.valueOf(encryptIndex.getAudioAddLen()) : "0")
                .put("encrypt_thumb_len", null != encryptIndex ? String.valueOf(encryptIndex.getThumbnailAddLen()) : "0")
                .put("encrypt_app_version", null != encryptIndex ? String.valueOf(encryptIndex.getAppVersion()) : "")
                .put("encrypt_app_channel", null != encryptIndex ? String.valueOf(encryptIndex.getAppChannel()) : "")
                .put("encrypt_app_name", null != encryptIndex ? String.valueOf(encryptIndex.getAppName()) : "")
                .put("encrypt_video_source", null != encryptIndex ? String.valueOf(encryptIndex.getVideoSource()) : "")
                .put("encrypt_video_id", null != encryptIndex ? String.valueOf(encryptIndex.getVideoId()) : "")
                .put("encrypt_time", null != encryptIndex ? String.valueOf(encryptIndex.getEncryptTime()) : "")
                .put("encrypt_verify_succ", null != encryptIndex ? String.valueOf(encryptIndex.isVerifySuccess()) : "")
                .put("encrypt_ver_fit", null != encryptIndex ? String.valueOf(encryptIndex.isDecryptVersionFit()) : "")
                .put("encrypt_version", null != encryptIndex ? String.valueOf(encryptIndex.getEncryptVersion()) : "")
                .put("protocol", config.protocol)
                .put("video_file_size", String.valueOf(sizes != null ? sizes.first : -1))
                .put("audio_file_size", String.valueOf(sizes != null ? sizes.second : -1))
                .put("t_make", String.valueOf(mediaInfo.tMake))
                .put("play_session_id", config.subtitleUrl)
                .put("ffmpeg_status", String.valueOf(config.ffmpegStatus))
                .put("start_count", String.valueOf(PlayerStats.startCount))
                .putAll(param.headers)
                .apply();
    }

    /**
     * 播放出错时数据上报
     * 播放戳 错误
     *
     * @param config            配置
     * @param param             上报播放参数
     * @param mediaInfo         播放相关参数上报
     * @param type              解析器
     * @param context           上下文
     * @param videoFormat       视频数据信息
     * @param audioFormat       音频数据信息
     * @param duration          视频总时长
     * @param position          当前播放时长
     * @param brand             外部品牌名称
     * @param metadata          metadata信息
     * @param currState         播放状态
     * @param unsupportedFormat 不支持格式
     * @param attachmentName    附件字幕名称
     * @param attachmentType    附件字幕格式
     */
    public static void sendErrorEvent(final PlayerConfig.PlayerConfigImpl config, PlayConfig.PlayConfigImpl param, MediaInfo mediaInfo, int type
            , Context context, final TrackFormat videoFormat, final TrackFormat audioFormat, long duration, long position, String brand, final MetadataResult metadata
            , int currState, String unsupportedFormat, String attachmentName, String attachmentType, long textStreamNum) {

        // Paths and suffixes are recomputed from config.urls rather than reused from the start
        // event, so they reflect the config's URLs at the moment the error is sent.
        Pair<String, String> filePaths = PlayerUtils.getFilePaths(config.urls, config.isPureAudioMode);
        Pair<String, String> fileSuffixes = PlayerUtils.getFileExtensions(config.urls, config.isPureAudioMode);
        // 文件大小
        Pair sizes;

        // Sizes come from the files only for non-network media. For network media the pair becomes
        // (mediaInfo.localFileSize, 0), so the audio size is reported as 0 and the -1 fallback
        // below never applies.
        if (!mediaInfo.isNetwork) {
            sizes = PlayerUtils.getFileSizes(config.urls, config.isPureAudioMode);
        } else {
            // Pair.create here yields a raw Pair; the event only passes its parts through
            // String.valueOf, so their boxed types do not matter.
            sizes = Pair.create(mediaInfo.localFileSize, 0);
        }

        // The null check matters because video_decode_type concatenates mediaTitle +
        // unsupportedFormat, and Java string concatenation turns null into the text "null". With
        // "" a title of "X" is reported as just "X".
        if (unsupportedFormat == null) {
            unsupportedFormat = "";
        }

        // The index is looked up only when config.urls has exactly one entry. With zero or several
        // URLs it stays null, and is_encrypt becomes "0" with all the other encryption fields at
        // their defaults.
        final EncryptIndex indexInfo = config.urls.length == 1 ? PlayerUtils.getEncryptIndex(config, context) : null;

        // Several fallback chains apply to the format fields. container_mime_type and the
        // moov_end_position, first_sample_start_offset and last_sample_end_offset values use the
        // video format first, then the audio format, then "". The colour fields need both a video
        // format and its colorInfo. The decode modes fall back to -1. elapsed_time is measured
        // from mediaInfo.startTime at the moment this runs, and curr_state is the previous state
        // that reportError captured.
        EventTracker.create("play_error")
                .put("type", param.url)
                .put("from", param.userAgent)
                .put("referer", param.cookie)
                .put("duration", String.valueOf(duration))
                .put("position", String.valueOf(position))
                .put("start_pos", String.valueOf(config.position))
                .put("what", String.valueOf(mediaInfo.what))
                .put("extra", String.valueOf(mediaInfo.extra))
                .put("err_code", String.valueOf(mediaInfo.errCode))
                .put("msg", mediaInfo.msg)
                .put("video_suffix", fileSuffixes != null ? fileSuffixes.first : "")
                .put("audio_suffix", fileSuffixes != null ? fileSuffixes.second : "")
                .put("video_url", filePaths != null ? filePaths.first : "")
                .put("audio_url", filePaths != null ? filePaths.second : "")
                .put("core_type", String.valueOf(type))
                .put("t1", String.valueOf(mediaInfo.t1))
                .put("t2", String.valueOf(mediaInfo.t2))
                .put("t3", String.valueOf(mediaInfo.t3))
                .put("scheme", mediaInfo.scheme)
                .put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "")
                .put("container_mime_type", videoFormat != null ? videoFormat.codecs : audioFormat != null ? audioFormat.codecs : "")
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
                .put("video_decode_type", videoFormat != null ? videoFormat.mediaTitle + unsupportedFormat : unsupportedFormat)
                .put("video_decode_mode", String.valueOf(videoFormat != null ? videoFormat.selectionFlags : -1))
                .put("audio_decode_mode", String.valueOf(audioFormat != null ? audioFormat.selectionFlags : -1))
                .put("audio_decode_name", audioFormat != null ? audioFormat.encodingName : "")
                .put("audio_decode_type", audioFormat != null ? audioFormat.mediaTitle : "")
                .put("moov_end_position", String.valueOf(videoFormat != null ? videoFormat.durationUs : audioFormat != null ? audioFormat.durationUs : ""))
                .put("first_sample_start_offset", String.valueOf(videoFormat != null ? videoFormat.sizeBytes : audioFormat != null ? audioFormat.sizeBytes : ""))
                .put("last_sample_end_offset", String.valueOf(videoFormat != null ? videoFormat.timestampMs : audioFormat != null ? audioFormat.timestampMs : ""))
                .put("video_file_size", String.valueOf(sizes != null ? sizes.first : -1))
                .put("audio_file_size", String.valueOf(sizes != null ? sizes.second : -1))
                .put("is_network", String.valueOf(mediaInfo.isNetwork))
                .put("elapsed_time", String.valueOf(ElapsedTime.getElapsedSince(mediaInfo.startTime)))
                .put("curr_state", String.valueOf(currState))
                .put("ffmpeg_mime_type", metadata != null ? metadata.getMimeType() : "")
                .put("ffmpeg_video_codec", metadata != null ? metadata.getVideoCodec() : "")
                .put("ffmpeg_audio_codec", metadata != null ? metadata.getAudioCodec() : "")
                .put("ffmpeg_file_size", metadata != null ? metadata.getFileSize() : "")
                .put("ffmpeg_duration", metadata != null ? metadata.getDuration() : "")
                .put("media_source", config.mediaSourceName)
                .put("brand", brand)
                .put("is_encrypt", null != indexInfo ? "1" : "0")
                .put("encrypt_video_len", null != indexInfo ? String.valueOf(indexInfo.getVideoLen()) : "0")
                .put("encrypt_encrypt_len", null != indexInfo ? String.valueOf(indexInfo.getEncryptVideoLen()) : "0")
                .put("encrypt_audio_len", null != indexInfo ? String.valueOf(indexInfo.getAudioAddLen()) : "0")
                .put("encrypt_thumb_len", null != indexInfo ? String.valueOf(indexInfo.getThumbnailAddLen()) : "0")
                .put("encrypt_app_version", null != indexInfo ? String.valueOf(indexInfo.getAppVersion()) : "")
                .put("encrypt_app_channel", null != indexInfo ? String.valueOf(indexInfo.getAppChannel()) : "")
                .put("encrypt_app_name", null != indexInfo ? String.valueOf(indexInfo.getAppName()) : "")
                .put("encrypt_video_source", null != indexInfo ? String.valueOf(indexInfo.getVideoSource()) : "")
                .put("encrypt_video_id", null != indexInfo ? String.valueOf(indexInfo.getVideoId()) : "")
                .put("encrypt_time", null != indexInfo ? String.valueOf(indexInfo.getEncryptTime()) : "")
                .put("encrypt_verify_succ", null != indexInfo ? String.valueOf(indexInfo.isVerifySuccess()) : "")
                .put("encrypt_ver_fit", null != indexInfo ? String.valueOf(indexInfo.isDecryptVersionFit()) : "")
                .put("encrypt_version", null != indexInfo ? String.valueOf(indexInfo.getEncryptVersion()) : "")
                .put("protocol", config.protocol)
                .put("moov_size", String.valueOf(mediaInfo.moovSize))
                .put("encrypt_header_tag", String.valueOf(mediaInfo.encryptHeaderTag))
                .put("play_session_id", config.subtitleUrl)
                .put("ffmpeg_status", String.valueOf(config.ffmpegStatus))
                .put("start_count", String.valueOf(PlayerStats.startCount))
                .put("unsupport_mimetype", mediaInfo.unsupportedMimetype)
                .put("attachment_name", attachmentName)
                .put("attachment_type", attachmentType)
                .put("text_t3", String.valueOf(mediaInfo.textT3))
                .put("effect_text_num", String.valueOf(textStreamNum))
                .put("subtitle_mime_type", config.audioUrl)
                .put("video_track_num", String.valueOf(config.videoTrack))
                .put("vr_ver", config.title)
                .put("vr_stereo", String.valueOf(config.bufferSize))
                .putAll(param.headers)
                .apply();
    }

    /**
     * 播放结束时数据上报
     * 播放戳 结束
     *
     * @param config       配置
     * @param mediaInfo    播放相关参数上报
     * @param type         解析器
     * @param context      上下文
     * @param videoFormat  视频数据信息
     * @param audioFormat  音频数据信息
     * @param duration     视频总时长
     * @param position     当前播放时长
     * @param brand        外部品牌名称
     * @param metadata     metadata信息
     * @param currState    播放状态
     * @param attachmentName 附件字幕名称
     * @param attachmentType 附件字幕格式
     * @param isSupportBrand 是否支持该品牌MXV外挂
     */
    public static void sendEndEvent(final PlayerConfig.PlayerConfigImpl config, PlayConfig.PlayConfigImpl param, MediaInfo mediaInfo, int type, Context context
            , final TrackFormat videoFormat, final TrackFormat audioFormat, long duration, long position, String brand, MetadataResult metadata, int currState
            , String attachmentName, String attachmentType, long textStreamNum, boolean isSupportBrand) {
        // Besides reporting, this method adds |position - lastPosition| to mediaInfo.playTime
        // before building the event, so play_time includes the span since the last recorded
        // position. For example, with lastPosition 30000 and position 45000 it adds 15000. Because
        // of Math.abs, a backward jump from 45000 to 30000 also adds 15000. lastPosition is read
        // here but left unchanged.
        Pair<String, String> filePaths = PlayerUtils.getFilePaths(config.urls, config.isPureAudioMode);
        Pair<String, String> fileSuffixes = PlayerUtils.getFileExtensions(config.urls, config.isPureAudioMode);
        // 文件大小
        Pair sizes;
        // This uses the same size rule as the error event: file sizes for local media, and
        // (localFileSize, 0) for network media.
        if (!mediaInfo.isNetwork) {
            sizes = PlayerUtils.getFileSizes(config.urls, config.isPureAudioMode);
        } else {
            sizes = Pair.create(mediaInfo.localFileSize, 0);
        }

        //累计真是播放时长
        mediaInfo.playTime += Math.abs(position - mediaInfo.lastPosition);

        // The encryption index is resolved only for single-URL configs, as in the error event.
        // This event additionally reports its error code, which defaults to "0" when the index is
        // null.
        final EncryptIndex indexInfo = config.urls.length == 1 ? PlayerUtils.getEncryptIndex(config, context) : null;

        // 记录编辑列表信息
        StringBuilder trackElstStr = new StringBuilder();
        // Each track becomes "type:durations_mediaTimes_hasBFrame;" and the entries are
        // concatenated. For example, two tracks give "A:<d>_<m>_true;B:<d>_<m>_false;", where <d>
        // and <m> are the LongArrayJoiner output for that track's edit-list arrays. A null or
        // empty list leaves the string "", which is then sent as track_elst.
        if (mediaInfo.trackMetadataList != null && !mediaInfo.trackMetadataList.isEmpty()) {
            // The loop variable is named metadata1 because the parameter metadata (the
            // MetadataResult) is already in scope.
            for (TrackMetadata metadata1 : mediaInfo.trackMetadataList) {
                // The separators ":", "_" and ";" are literal characters, so a reader splitting
                // track_elst must split on ";" for tracks and then on ":" and "_" within each one.
                trackElstStr.append(metadata1.type)
                        .append(":")
                        .append(LongArrayJoiner.join(metadata1.editListDurations))
                        .append("_")
                        .append(LongArrayJoiner.join(metadata1.editListMediaTimes))
                        .append("_")
                        .append(metadata1.hasBFrame)
                        .append(";");
            }
        }

        // Compared with play_error, this event adds the accumulated play_time, the end_type taken
        // from param.fileName, the timing fields read directly from mediaInfo (t2_3_3 is passed
        // without String.valueOf), the auto and manual counters, track_elst, enable_eac3 taken
        // from PlayerFlags.debugEnabled, and is_mxv taken from the isSupportBrand argument. Format
        // and encryption fields use the same null fallbacks as the error event.
        EventTracker.create("play_end")
                .put("type", param.url)
                .put("from", param.userAgent)
                .put("referer", param.cookie)
                .put("duration", String.valueOf(duration))
                .put("position", String.valueOf(position))
                .put("start_pos", String.valueOf(config.position))
                .put("end_type", param.fileName)
                .put("play_time", String.valueOf(mediaInfo.playTime))
                .put("core_type", String.valueOf(type))
                .put("t1", String.valueOf(mediaInfo.t1))
                .put("t2", String.valueOf(mediaInfo.t2))
                .put("t3", String.valueOf(mediaInfo.t3))
                .put("t1_0", String.valueOf(mediaInfo.t10))
                .put("t1_1", String.valueOf(mediaInfo.t11))
                .put("t1_2", String.valueOf(mediaInfo.t12))
                .put("t2_1", String.valueOf(mediaInfo.t21))
                .put("t2_1_2", String.valueOf(mediaInfo.t212))
                .put("t2_2", String.valueOf(mediaInfo.t22))
                .put("t2_2_2", String.valueOf(mediaInfo.t222))
                .put("t2_3", String.valueOf(mediaInfo.t23))
                .put("t2_3_2", String.valueOf(mediaInfo.t232))
                .put("t2_3_3", mediaInfo.t233)
                .put("t3_0", String.valueOf(mediaInfo.t30))
                .put("t3_1", String.valueOf(mediaInfo.t31))
                .put("t3_1_1", String.valueOf(mediaInfo.t311))
                .put("t3_1_2", String.valueOf(mediaInfo.t312))
                .put("t3_1_3", String.valueOf(mediaInfo.t313))
                .put("t3_2", String.valueOf(mediaInfo.t32))
                .put("t3_3", String.valueOf(mediaInfo.t33))
                .put("set_surfacetype", String.valueOf(mediaInfo.surfaceType))
                .put("hit_model", mediaInfo.hitModel)
                .put("unsupport_mimetype", mediaInfo.unsupportedMimetype)
                .put("tm_auto", String.valueOf(mediaInfo.tmAuto))
                .put("num_auto", String.valueOf(mediaInfo.numAuto))
                .put("tm_manu", String.valueOf(mediaInfo.tmManu))
                .put("num_manu", String.valueOf(mediaInfo.numManu))
                .put("video_suffix", fileSuffixes != null ? fileSuffixes.first : "")
                .put("audio_suffix", fileSuffixes != null ? fileSuffixes.second : "")
                .put("video_url", filePaths != null ? filePaths.first : "")
                .put("audio_url", filePaths != null ? filePaths.second : "")
                .put("scheme", mediaInfo.scheme)
                .put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "")
                .put("container_mime_type", videoFormat != null ? videoFormat.codecs : audioFormat != null ? audioFormat.codecs : "")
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
                .put("moov_end_position", String.valueOf(videoFormat != null ? videoFormat.durationUs : audioFormat != null ? audioFormat.durationUs : ""))
                .put("first_sample_start_offset", String.valueOf(videoFormat != null ? videoFormat.sizeBytes : audioFormat != null ? audioFormat.sizeBytes : ""))
                .put("last_sample_end_offset", String.valueOf(videoFormat != null ? videoFormat.timestampMs : audioFormat != null ? audioFormat.timestampMs : ""))
                .put("video_file_size", String.valueOf(sizes != null ? sizes.first : -1))
                .put("audio_file_size", String.valueOf(sizes != null ? sizes.second : -1))
                .put("is_network",String.valueOf(mediaInfo.isNetwork))
                .put("permission", String.valueOf(PlayerUtils.getStoragePermission(context)))
                .put("elapsed_time", String.valueOf(ElapsedTime.getElapsedSince(mediaInfo.startTime)))
                .put("curr_state", String.valueOf(currState))
                .put("ffmpeg_mime_type", metadata != null ? metadata.getMimeType() : "")
                .put("ffmpeg_video_codec", metadata != null ? metadata.getVideoCodec() : "")
                .put("ffmpeg_audio_codec", metadata != null ? metadata.getAudioCodec() : "")
                .put("ffmpeg_file_size", metadata != null ? metadata.getFileSize() : "")
                .put("ffmpeg_duration", metadata != null ? metadata.getDuration() : "")
                .put("media_source", config.mediaSourceName)
                .put("brand", brand)
                .put("is_encrypt", null != indexInfo ? "1" : "0")
                .put("encrypt_video_len", null != indexInfo ? String.valueOf(indexInfo.getVideoLen()) : "0")
                .put("encrypt_encrypt_len", null != indexInfo ? String.valueOf(indexInfo.getEncryptVideoLen()) : "0")
                .put("encrypt_audio_len", null != indexInfo ? String.valueOf(indexInfo.getAudioAddLen()) : "0")
                .put("encrypt_thumb_len", null != indexInfo ? String.valueOf(indexInfo.getThumbnailAddLen()) : "0")
                .put("encrypt_app_version", null != indexInfo ? String.valueOf(indexInfo.getAppVersion()) : "")
                .put("encrypt_app_channel", null != indexInfo ? String.valueOf(indexInfo.getAppChannel()) : "")
                .put("encrypt_app_name", null != indexInfo ? String.valueOf(indexInfo.getAppName()) : "")
                .put("encrypt_video_source", null != indexInfo ? String.valueOf(indexInfo.getVideoSource()) : "")
                .put("encrypt_video_id", null != indexInfo ? String.valueOf(indexInfo.getVideoId()) : "")
                .put("encrypt_time", null != indexInfo ? String.valueOf(indexInfo.getEncryptTime()) : "")
                .put("encrypt_verify_succ", null != indexInfo ? String.valueOf(indexInfo.isVerifySuccess()) : "")
                .put("encrypt_ver_fit", null != indexInfo ? String.valueOf(indexInfo.isDecryptVersionFit()) : "")
                .put("encrypt_version", null != indexInfo ? String.valueOf(indexInfo.getEncryptVersion()) : "")
                .put("encrypt_error_code", null != indexInfo ? String.valueOf(indexInfo.getErrorCode()) : "0")
                .put("protocol", config.protocol)
                .put("video_decode_name", videoFormat != null ? videoFormat.encodingName : "")
                .put("video_decode_type", videoFormat != null ? videoFormat.mediaTitle : "")
                .put("video_decode_mode", String.valueOf(videoFormat != null ? videoFormat.selectionFlags : -1))
                .put("audio_decode_mode", String.valueOf(audioFormat != null ? audioFormat.selectionFlags : -1))
                .put("audio_decode_name", audioFormat != null ? audioFormat.encodingName : "")
                .put("audio_decode_type", audioFormat != null ? audioFormat.mediaTitle : "")
                .put("moov_size", String.valueOf(mediaInfo.moovSize))
                .put("encrypt_header_tag", String.valueOf(mediaInfo.encryptHeaderTag))
                .put("play_session_id", config.subtitleUrl)
                .put("ffmpeg_status", String.valueOf(config.ffmpegStatus))
                .put("start_count", String.valueOf(PlayerStats.startCount))
                .put("track_elst", trackElstStr.toString())
                .put("au_t3", String.valueOf(mediaInfo.auTime3))
                .put("ffmpeg_parse_time", mediaInfo.ffmpegParseTime)
                .put("ffmpeg_parse_error", mediaInfo.ffmpegParseError)
                .put("ffmpeg_snifsucc", String.valueOf(mediaInfo.ffmpegSnifSuccess))
                .put("codec_advance_init", String.valueOf(mediaInfo.codecAdvanceInit))
                .put("enable_eac3", String.valueOf(PlayerFlags.debugEnabled))
                .put("attachment_name", attachmentName)
                .put("attachment_type", attachmentType)
                .put("text_t3", String.valueOf(mediaInfo.textT3))
                .put("effect_text_num", String.valueOf(textStreamNum))
                .put("is_mxv", String.valueOf(isSupportBrand))
                .put("subtitle_mime_type", config.audioUrl)
                .put("video_track_num", String.valueOf(config.videoTrack))
                .put("vr_ver", config.title)
                .put("vr_stereo", String.valueOf(config.bufferSize))
                .putAll(param.headers)
                .apply();
    }

    /**
     * 播放成功数据上报
     * 播放戳 成功
     *
     * @param config       配置
     * @param mediaInfo    播放相关参数上报
     * @param type         解析器
     * @param context      上下文
     * @param videoFormat  视频数据信息
     * @param audioFormat  音频数据信息
     * @param duration     视频总时长
     * @param position     当前播放时长
     * @param brand        外部品牌名称
     * @param attachmentName 附件字幕名称
     * @param attachmentType 附件字幕格式
     */
    public static void sendSuccessEvent(final PlayerConfig.PlayerConfigImpl config, PlayConfig.PlayConfigImpl param, MediaInfo mediaInfo, int type, Context context
            , final TrackFormat videoFormat, final TrackFormat audioFormat, long duration, long position, String brand, String attachmentName, String attachmentType) {
        // This runs inside the Task that reportSuccess submits through dispatchSuccessEvent, so
        // the path lookups and the possible file read below happen there, not on the caller's
        // thread.
        final Pair<String, String> filePaths = PlayerUtils.getFilePaths(config.urls, config.isPureAudioMode);
        // The index is declared final and assigned in both branches below, so it always has a
        // value, possibly null, before the event is built.
        final EncryptIndex indexInfo;

        // 文件后缀
        Pair<String, String> fileSuffixes = PlayerUtils.getFileExtensions(config.urls, config.isPureAudioMode);

        // The encryption index is resolved only for a single-URL config; with any other URL count,
        // every encryption field takes its default.
        if (config.urls.length == 1) {
            indexInfo = PlayerUtils.getEncryptIndex(config, context);
        } else {
            indexInfo = null;
        }

        // 文件大小
        Pair sizes;

        // This is the same local-versus-network size rule used by the error and end events.
        if (!mediaInfo.isNetwork) {
            sizes = PlayerUtils.getFileSizes(config.urls, config.isPureAudioMode);
        } else {
            sizes = Pair.create(mediaInfo.localFileSize, 0);
        }

        // It defaults to "", so video_file_tailer is sent empty unless the condition below reads
        // the file.
        String videoFileTailer = "";
        // The tail is read only when encryptHeaderTag equals 2 and path information exists; it
        // reads the path reported as video_url, with the argument 512. Every other tag value skips
        // the file read.
        if (mediaInfo.encryptHeaderTag == 2 && filePaths != null) {
            videoFileTailer = FileUtils.readFileTail(filePaths.first, 512);
        }

        // 记录编辑列表信息
        StringBuilder trackElstStr = new StringBuilder();
        // This uses the same track_elst layout as the end event: one
        // "type:durations_mediaTimes_hasBFrame;" entry per track, or "" when the list is null or
        // empty.
        if (mediaInfo.trackMetadataList != null && !mediaInfo.trackMetadataList.isEmpty()) {
            for (TrackMetadata metadata : mediaInfo.trackMetadataList) {
                trackElstStr.append(metadata.type)
                        .append(":")
                        .append(LongArrayJoiner.join(metadata.editListDurations))
                        .append("_")
                        .append(LongArrayJoiner.join(metadata.editListMediaTimes))
                        .append("_")
                        .append(metadata.hasBFrame)
                        .append(";");
            }
        }

        // Unlike play_error and play_end, this event carries no MetadataResult or current-state
        // fields. It adds t_start, audio_track_num, subtitle_track_num, video_file_tailer,
        // hardware_enable and audio_disable, and uses the same null fallbacks for the format, size
        // and encryption fields.
        EventTracker.create("play_succ")
                .put("type", param.url)
                .put("from", param.userAgent)
                .put("referer", param.cookie)
                .put("duration", String.valueOf(duration))
                .put("position", String.valueOf(position))
                .put("start_pos", String.valueOf(config.position))
                .put("video_suffix", fileSuffixes != null ? fileSuffixes.first : "")
                .put("audio_suffix", fileSuffixes != null ? fileSuffixes.second : "")
                .put("video_url", filePaths != null ? filePaths.first : "")
                .put("audio_url", filePaths != null ? filePaths.second : "")
                .put("core_type", String.valueOf(type))
                .put("t_start", String.valueOf(mediaInfo.tStart))
                .put("t1", String.valueOf(mediaInfo.t1))
                .put("t2", String.valueOf(mediaInfo.t2))
                .put("t3", String.valueOf(mediaInfo.t3))
                .put("scheme", mediaInfo.scheme)
                .put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "")
                .put("container_mime_type", videoFormat != null ? videoFormat.codecs : audioFormat != null ? audioFormat.codecs : "")
                .put("video_mime_type", config.referer)
                .put("audio_mime_type", config.cacheKey)
                .put("subtitle_mime_type", config.audioUrl)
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
                .put("video_decode_name", videoFormat != null ? videoFormat.encodingName : "")
                .put("video_decode_type", videoFormat != null ? videoFormat.mediaTitle : "")
                .put("video_decode_mode", String.valueOf(videoFormat != null ? videoFormat.selectionFlags : -1))
                .put("audio_decode_mode", String.valueOf(audioFormat != null ? audioFormat.selectionFlags : -1))
                .put("audio_decode_name", audioFormat != null ? audioFormat.encodingName : "")
                .put("audio_decode_type", audioFormat != null ? audioFormat.mediaTitle : "")
                .put("media_source", config.mediaSourceName)
                .put("audio_track_num", String.valueOf(config.audioTrack))
                .put("is_encrypt", null != indexInfo ? "1" : "0")
                .put("encrypt_video_len", null != indexInfo ? String.valueOf(indexInfo.getVideoLen()) : "0")
                .put("encrypt_encrypt_len", null != indexInfo ? String.valueOf(indexInfo.getEncryptVideoLen()) : "0")
                .put("encrypt_audio_len", null != indexInfo ? String.valueOf(indexInfo.getAudioAddLen()) : "0")
                .put("encrypt_thumb_len", null != indexInfo ? String.valueOf(indexInfo.getThumbnailAddLen()) : "0")
                .put("encrypt_app_version", null != indexInfo ? String.valueOf(indexInfo.getAppVersion()) : "")
                .put("encrypt_app_channel", null != indexInfo ? String.valueOf(indexInfo.getAppChannel()) : "")
                .put("encrypt_app_name", null != indexInfo ? String.valueOf(indexInfo.getAppName()) : "")
                .put("encrypt_video_source", null != indexInfo ? String.valueOf(indexInfo.getVideoSource()) : "")
                .put("encrypt_video_id", null != indexInfo ? String.valueOf(indexInfo.getVideoId()) : "")
                .put("encrypt_time", null != indexInfo ? String.valueOf(indexInfo.getEncryptTime()) : "")
                .put("encrypt_verify_succ", null != indexInfo ? String.valueOf(indexInfo.isVerifySuccess()) : "")
                .put("encrypt_ver_fit", null != indexInfo ? String.valueOf(indexInfo.isDecryptVersionFit()) : "")
                .put("encrypt_version", null != indexInfo ? String.valueOf(indexInfo.getEncryptVersion()) : "")
                .put("protocol", config.protocol)
                .put("video_file_size", String.valueOf(sizes != null ? sizes.first : -1))
                .put("audio_file_size", String.valueOf(sizes != null ? sizes.second : -1))
                .put("subtitle_track_num", String.valueOf(config.subtitleIndex))
                .put("moov_size", String.valueOf(mediaInfo.moovSize))
                .put("brand", brand)
                .put("encrypt_header_tag", String.valueOf(mediaInfo.encryptHeaderTag))
                .put("video_file_tailer", videoFileTailer)
                .put("hit_model", mediaInfo.hitModel)
                .put("hardware_enable", String.valueOf(mediaInfo.hardwareEnable))
                .put("ffmpeg_snifsucc", String.valueOf(mediaInfo.ffmpegSnifSuccess))
                .put("play_session_id", config.subtitleUrl)
                .put("ffmpeg_status", String.valueOf(config.ffmpegStatus))
                .put("start_count", String.valueOf(PlayerStats.startCount))
                .put("track_elst", trackElstStr.toString())
                .put("codec_advance_init", String.valueOf(mediaInfo.codecAdvanceInit))
                .put("audio_disable", mediaInfo.audioDisable)
                .put("unsupport_mimetype", mediaInfo.unsupportedMimetype)
                .put("attachment_name", attachmentName)
                .put("attachment_type", attachmentType)
                .put("text_t3", String.valueOf(mediaInfo.textT3))
                .put("video_track_num", String.valueOf(config.videoTrack))
                .put("vr_ver", config.title)
                .put("vr_stereo", String.valueOf(config.bufferSize))
                .putAll(param.headers)
                .apply();
    }

    /**
     * 异常埋点上报
     *
     * @param config 播放配置
     * @param type   事件类型
     * @param param  参数
     */
    public static void sendExceptionEvent(final PlayerConfig.PlayerConfigImpl config, String type, String param) {
        // Only the session id, the caller's type and the message are sent. The session id is read
        // from config.subtitleUrl, so it matches the other events only if sendStartEvent has
        // already set it on the same config.
        EventTracker
                .create("player_exception")
                .put("play_session_id", config.subtitleUrl)
                .put("type", type)
                .put("msg", param)
                .apply();
    }

    /**
     * 播放开始事件
     *
     * @param config  加载参数
     * @param manager 管理对象
     */
    public static void reportStart(PlayConfig config, MediaPlayerManager manager) {
        // The check returns before anything is counted or queued if there is no manager or it has
        // no player config. It does not check getMediaInfo for null.
        if (manager == null || manager.getParams() == null) {
            return;
        }

        // Any PlayConfig that is not a PlayConfigImpl is ignored without reporting.
        if (config instanceof PlayConfig.PlayConfigImpl) {
            final PlayConfig.PlayConfigImpl config1 = (PlayConfig.PlayConfigImpl) config;
            // A start value of zero or below means no start timestamp was set, so no start event
            // is sent and startCount is not incremented.
            if (config1.start <= 0) {
                return;
            }

            // The static counter is incremented here, before the Task is queued, so this start
            // event already reports the new count. The error, end and success events read the
            // counter when their own Tasks run.
            PlayerStats.startCount++;
            // The config, media info, core type and context are read on the calling thread, and
            // the Task keeps these references. Later changes to the same config or MediaInfo
            // objects can still be seen when the Task runs.
            final PlayerConfig.PlayerConfigImpl playerConfig = manager.getParams();
            final MediaInfo mediaInfo = manager.getMediaInfo();
            // The player type is sent as core_type, converted with String.valueOf.
            final int coreType = manager.getPlayerType();
            final Context context = manager.getContext();
            // The elapsed time is computed now, before queuing, so any delay before the Task runs
            // is not included in t0. sendStartEvent sends this number as t0.
            final long elapsed = ElapsedTime.getElapsedSince(config1.start);
            // The start event is built and sent inside the Task passed to TaskExecutor.execute,
            // through dispatchStartEvent.
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    dispatchStartEvent(playerConfig, config1, mediaInfo, coreType, context, elapsed);
                }
            });
        }
    }

    /**
     * 播放成功事件
     *
     * @param config  加载参数
     * @param manager 管理对象
     */
    public static void reportSuccess(PlayConfig config, MediaPlayerManager manager) {
        // This check is stricter than the one in reportStart because the success path reads
        // mediaInfo.startTime immediately below.
        if (manager == null || manager.getParams() == null || manager.getMediaInfo() == null) {
            return;
        }

        if (config instanceof PlayConfig.PlayConfigImpl) {
            final MediaInfo mediaInfo = manager.getMediaInfo();
            // A startTime of 0 is treated as "start never recorded", and no success event is sent.
            // The elapsed_time reported by other events is measured from this same field.
            if (mediaInfo.startTime == 0) {
                return;
            }

            // The cast is needed because the event reads fields such as url, userAgent, cookie and
            // headers from PlayConfigImpl.
            final PlayConfig.PlayConfigImpl config1 = (PlayConfig.PlayConfigImpl) config;
            final PlayerConfig.PlayerConfigImpl playerConfig = manager.getParams();
            final int coreType = manager.getPlayerType();
            final Context context = manager.getContext();
            // The formats, duration, position and brand are captured at the moment of this call,
            // so a seek or track change after it does not alter the reported values.
            final TrackFormat videoFormat = manager.getVideoFormat();
            final TrackFormat audioFormat = manager.getAudioFormat();
            // Duration and position are passed to the event as longs and reported with
            // String.valueOf.
            final long duration = manager.getDuration();
            final long position = manager.getCurrentPosition();
            final String brand = manager.getBrand();

            // 附件字幕名称
            final StringBuilder attachmentName = new StringBuilder();
            // 附件字幕格式
            final StringBuilder attachmentType = new StringBuilder();
            // Each attachment appends its name and type followed by ";". For example, attachments
            // named x and y with types t1 and t2 give "x;y;" and "t1;t2;". A null or empty list
            // gives "" for both.
            List<Attachment> attachments = manager.getAttachments();
            if (null != attachments  && attachments.size() > 0) {
                for (Attachment attach : attachments) {
                    attachmentName.append(attach.name);
                    attachmentName.append(";");
                    attachmentType.append(attach.type);
                    attachmentType.append(";");
                }
            }

            // The builders are finished before execute is called, and toString runs inside the
            // Task, so the strings sent are the ones built above.
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    dispatchSuccessEvent(playerConfig, config1, mediaInfo, coreType, context,
                            videoFormat, audioFormat, duration, position, brand, attachmentName.toString(), attachmentType.toString());
                }
            });

        }
    }

    /**
     * 播放出错时数据上报
     */
    public static void reportError(PlayConfig config, MediaPlayerManager manager) {
        // There is no manager, player config or media info in this case, so no error event is
        // built.
        if (manager == null || manager.getParams() == null || manager.getMediaInfo() == null) {
            return;
        }

        if (config instanceof PlayConfig.PlayConfigImpl) {
            final MediaInfo mediaInfo = manager.getMediaInfo();
            // As with success, a startTime of 0 means the start was never recorded, and the error
            // is not reported.
            if (mediaInfo.startTime == 0) {
                return;
            }

            final PlayConfig.PlayConfigImpl config1 = (PlayConfig.PlayConfigImpl) config;
            final PlayerConfig.PlayerConfigImpl playerConfig = manager.getParams();
            final int coreType = manager.getPlayerType();
            final Context context = manager.getContext();
            final TrackFormat videoFormat = manager.getVideoFormat();
            final TrackFormat audioFormat = manager.getAudioFormat();
            final long duration = manager.getDuration();
            final long position = manager.getCurrentPosition();
            final String brand = manager.getBrand();
            // getPreloadTask returns the MetadataResult used for the ffmpeg_* fields. When it is
            // null, sendErrorEvent sends "" for each of those fields.
            final MetadataResult metadataResult = manager.getPreloadTask();
            // The previous state is passed in as currState and reported as curr_state.
            final int prevState = manager.getPrevState();
            // This may be null; sendErrorEvent replaces null with "" before appending it to
            // video_decode_type.
            final String unsupportedFormatInfo = manager.getUnsupportedFormatInfo();
            // 附件字幕名称
            final StringBuilder attachmentName = new StringBuilder();
            // 附件字幕格式
            final StringBuilder attachmentType = new StringBuilder();
            // This uses the same ";"-terminated joining as reportSuccess: one name and one type
            // per attachment, or "" when there are none.
            List<Attachment> attachments = manager.getAttachments();
            if (null != attachments  && attachments.size() > 0) {
                for (Attachment attach : attachments) {
                    attachmentName.append(attach.name);
                    attachmentName.append(";");
                    attachmentType.append(attach.type);
                    attachmentType.append(";");
                }
            }

            // This is reported as effect_text_num.
            final long effectSubtitleNum = manager.getEffectSubtitleNum();

            // Unlike start and success, the Task calls sendErrorEvent directly, with no dispatch
            // wrapper.
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    sendErrorEvent(playerConfig, config1, mediaInfo, coreType, context,
                            videoFormat, audioFormat, duration, position, brand, metadataResult, prevState,
                            unsupportedFormatInfo, attachmentName.toString(), attachmentType.toString(), effectSubtitleNum);
                }
            });
        }
    }

    /**
     * 播放结束时数据上报
     */
    public static void reportEnd(PlayConfig config, MediaPlayerManager manager) {
        // The guard is the same as for error and success: all three manager values must be
        // present.
        if (manager == null || manager.getParams() == null || manager.getMediaInfo() == null) {
            return;
        }

        if (config instanceof PlayConfig.PlayConfigImpl) {
            final MediaInfo mediaInfo = manager.getMediaInfo();
            // An unrecorded start (startTime 0) suppresses the end event, so playTime is not
            // accumulated in that case either.
            if (mediaInfo.startTime == 0) {
                return;
            }

            final PlayerConfig.PlayerConfigImpl playerConfig = manager.getParams();
            final PlayConfig.PlayConfigImpl config1 = (PlayConfig.PlayConfigImpl) config;
            final int coreType = manager.getPlayerType();
            final Context context = manager.getContext();
            final TrackFormat videoFormat = manager.getVideoFormat();
            final TrackFormat audioFormat = manager.getAudioFormat();
            final long duration = manager.getDuration();
            // The position captured here is the one sendEndEvent compares with
            // mediaInfo.lastPosition when it accumulates play time.
            final long position = manager.getCurrentPosition();
            final String brand = manager.getBrand();
            // The metadata result and previous state are passed into the end event's ffmpeg_* and
            // curr_state fields, the same way as in reportError.
            final MetadataResult metadataResult = manager.getPreloadTask();
            final int prevState = manager.getPrevState();
            // 附件字幕名称
            final StringBuilder attachmentName = new StringBuilder();
            // 附件字幕格式
            final StringBuilder attachmentType = new StringBuilder();
            // This joins attachment names and types the same way as in reportSuccess: each is
            // followed by ";", and an empty or null list gives "".
            List<Attachment> attachments = manager.getAttachments();
            if (null != attachments  && attachments.size() > 0) {
                for (Attachment attach : attachments) {
                    attachmentName.append(attach.name);
                    attachmentName.append(";");
                    attachmentType.append(attach.type);
                    attachmentType.append(";");
                }
            }
            final long effectSubtitleNum = manager.getEffectSubtitleNum();
            // This is reported as is_mxv in the end event.
            final boolean isSupportBrand = manager.isSupportedBrand();
            // sendEndEvent runs inside this Task, so the change to mediaInfo.playTime happens when
            // the Task runs, not during this call.
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    sendEndEvent(playerConfig, config1, mediaInfo, coreType, context,
                            videoFormat, audioFormat, duration, position, brand, metadataResult, prevState,
                            attachmentName.toString(), attachmentType.toString(), effectSubtitleNum, isSupportBrand);
                }
            });

        }
    }

    /**
     * 上报异常数据
     *
     * @param manager 管理对象
     * @param type    事件类型
     * @param param   参数描述
     */
    public static void reportException(final MediaPlayerManager manager, final String type, final String param) {

        // Only the player config is captured. sendExceptionEvent later reads its subtitleUrl as
        // the session id.
        final PlayerConfig.PlayerConfigImpl playerConfig = manager.getParams();

        // The type and message strings are passed through unchanged as the exception event's type
        // and msg fields.
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                sendExceptionEvent(playerConfig, type, param);
            }
        });
    }

    /**
     * 分发启动事件
     */
    public static void dispatchStartEvent(final PlayerConfig.PlayerConfigImpl config, final PlayConfig.PlayConfigImpl param,
                                          final MediaInfo mediaInfo, final int type, final Context context, long t0) {
        // This passes its arguments unchanged to sendStartEvent; t0 is the elapsed value computed
        // in reportStart.
        sendStartEvent(config, param, mediaInfo, type, context, t0);
    }

    /**
     * 分发成功事件
     *
     * @param attachmentName 附件字幕名称
     * @param attachmentType 附件字幕格式
     */
    public static void dispatchSuccessEvent(final PlayerConfig.PlayerConfigImpl config, final PlayConfig.PlayConfigImpl param,
                                             final MediaInfo mediaInfo, final int type, final Context context
            , final TrackFormat videoFormat, final TrackFormat audioFormat, final long duration, final long position, final String brand
            , final String attachmentName, final String attachmentType) {
        // This passes its arguments unchanged to sendSuccessEvent, which builds and sends the
        // play_succ event.
        sendSuccessEvent(config, param, mediaInfo, type, context, videoFormat, audioFormat, duration, position, brand, attachmentName, attachmentType);
    }
}
