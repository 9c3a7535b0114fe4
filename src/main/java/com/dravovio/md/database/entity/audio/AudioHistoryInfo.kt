/*
 * Stores a play time for an audio id as a Room row in audio_history_info; the id is the primary
 * key, so each audio has at most one row.
 */
package com.dravovio.md.database.entity.audio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_history_info")
data class AudioHistoryInfo(
    @PrimaryKey
    var audioId: String,
    @ColumnInfo(name = "play_time")
    var playTime: Long = System.currentTimeMillis()
){
    constructor(audioId: String) : this(audioId, System.currentTimeMillis())

    /**
     * Equal only when both are exactly this class and share audioId; playTime is ignored, which
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioHistoryInfo

        if (audioId != other.audioId) return false

        return true
    }

    override fun hashCode(): Int {
        return audioId.hashCode()
    }
}
