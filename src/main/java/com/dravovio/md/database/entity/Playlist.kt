/*
 * Room row for a playlist in video_play_list. It stores the sort settings, the last played item
 * and the media kind, and by default it holds video.
 */
package com.dravovio.md.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.config.ignore.MediaPrefs
import app.query.MediaKind
import app.query.SortType
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.video.VideoInfo

@Entity(tableName = "video_play_list")
data class Playlist(
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "cover")
    var cover: String = "",
    @ColumnInfo(name = "dateAdd")
    var dateAdd: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "sortType")
    var sortType: Int = SortType.PLAYLIST_TIME.ordinal,
    @ColumnInfo(name = "is_desc")
    var isDesc: Boolean = true,
    @ColumnInfo(name = "last_play_video_id")
    var lastPlayVideoId: String? = null,
    @ColumnInfo(name = "file_type")
    var fileType: Int? = MediaKind.VIDEO.value,
    @ColumnInfo(name = "description")
    var description: String? = null,
    @Ignore
    var videoList: List<VideoInfo>? = null,
    @Ignore
    var audioList: List<AudioInfo>? = null
) {
    /**
     * The no-argument constructor gets a new id from MediaPrefs and leaves the name and cover
     * empty.
     */
    constructor() : this(
        MediaPrefs.INSTANCE.generateId(),
        "",
        ""
    )

    /**
     * Equality compares only the id, so two copies with different names or lists still count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Playlist

        if (id != other.id) return false

        return true
    }

    /**
     * The hash uses only the id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Playlist(id=$id, name=$name, cover=$cover, dateAdd=$dateAdd, sortType=$sortType, isDesc=$isDesc, lastPlayVideoId=$lastPlayVideoId, fileType=$fileType, description=$description, videoList=$videoList, audioList=$audioList)"
    }


}
