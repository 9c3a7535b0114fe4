/*
 * Records which video an audio item was converted from, and when. Keying on audioId allows at most
 * one record per audio, and deleting the parent audio row also deletes its record.
 */
package com.dravovio.md.database.entity.audio

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(
    tableName = "mp3_convert_info",
    primaryKeys = ["audioId"],
    foreignKeys = [
        ForeignKey(
            entity = AudioInfo::class,
            parentColumns = ["id"],
            childColumns = ["audioId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * addDate defaults to the current epoch milliseconds at construction.
 */
data class Mp3ConvertInfo(
    var videoId: String,
    val audioId: String,
    var addDate: Long = System.currentTimeMillis()
)
