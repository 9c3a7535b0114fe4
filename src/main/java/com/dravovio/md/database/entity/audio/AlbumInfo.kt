/*
 * Holds an album's name, id, track count and optionally its AudioInfo tracks, with value equality
 * over all four properties.
 */
package com.dravovio.md.database.entity.audio

import androidx.room.Ignore

data class AlbumInfo(
    var name: String? = DEFAULT_NAME,
    var id: String? = null,
    var audioCount: Int? = null,
    @Ignore
    var audioList: List<AudioInfo>? = null,
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumInfo) return false
        if (name != other.name) return false
        if (id != other.id) return false
        if (audioCount != other.audioCount) return false
        if (audioList != other.audioList) return false
        return true
    }

    /**
     * Mixes the four hashes with multiplier 31, counting null as 0, so it agrees with equals; for
     * example, all-null fields hash to 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (audioCount?.hashCode() ?: 0)
        result = 31 * result + (audioList?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val DEFAULT_NAME = "<unknown>"
    }
}
