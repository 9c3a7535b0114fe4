/*
 * Links a playlist to a video as one row in playlist_video_cross_ref.
 */
package com.dravovio.md.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.io.Serializable

/**
 * The composite key allows each video only once per playlist. Deleting a playlist also deletes its
 * rows here. videoId has an index but no foreign key.
 */
@Entity(
    tableName = "playlist_video_cross_ref",
    primaryKeys = ["playlistId", "videoId"],
    foreignKeys = [ForeignKey(
        entity = Playlist::class,
        parentColumns = ["id"],
        childColumns = ["playlistId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("playlistId"), Index("videoId")]
)
/**
 * The playOrder field defaults to 0, and addDate defaults to the time the object was created.
 */
data class PlaylistCrossRef(
    val playlistId: String,
    val videoId: String,
    var addDate: Long = System.currentTimeMillis(),
    var playOrder: Int = 0,
) : Serializable
