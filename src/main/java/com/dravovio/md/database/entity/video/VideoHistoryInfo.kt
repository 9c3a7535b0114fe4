/*
 * Stores one row per video in the video_history_info table, keyed by videoId, with playback
 * progress, last play time and that video's subtitle, audio, decoder and mode settings. Nullable
 * settings stay null until set.
 */
package com.dravovio.md.database.entity.video

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "video_history_info")
data class VideoHistoryInfo(

    @PrimaryKey
    var videoId: String,// 视频的唯一Id

    @ColumnInfo(name = "current_pos")
    var currentPos: Long = 0,//播放进度

    @ColumnInfo(name = "play_time")
    var playTime: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "subbtitle_path")
    var subbtitlePath: String? = null,

    @ColumnInfo(name = "subbtitle_offset")
    var subbtitleOffset: Long? = null,

    @ColumnInfo(name = "subbtitle_text_size")
    var subbtitleTextSize: Int? = null,

    @ColumnInfo(name = "subttitle_color")
    var subttitleColor: Int? = null,

    @ColumnInfo(name = "video_mode")
    var videoMode: Int? = null,

    @ColumnInfo(name = "decoder_type")
    var decoderType: Int? = null,

    @ColumnInfo(name = "select_subtitle_id_or_path")
    var selectSubtitleIdOrPath: String? = null,

    @ColumnInfo(name = "audio_track_id")
    var audioTrackId: String? = null,

    @ColumnInfo(name = "position_key_value")
    var positionKeyValue:String? = null,

    @ColumnInfo(name = "is_enable")
    var isEnable: Boolean = true


) : Serializable {

    /**
     * Builds a fresh record. playTime is stamped with the current time, currentPos starts at 0,
     * isEnable is true and every nullable setting is null.
     */
    constructor(videoId: String) : this(videoId, playTime = System.currentTimeMillis())

    // 哈希值只取决于 videoId
    override fun hashCode(): Int {
        // The data-class equals still compares every field. Equal records share a videoId, so the
        // hash contract holds, while different records for the same video get the same hash.
        return videoId.hashCode()
    }
}
