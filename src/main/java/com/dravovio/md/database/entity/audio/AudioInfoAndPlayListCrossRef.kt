/*
 * Pairs one audio row with one playlist cross-reference row, so Room maps both sets of columns
 * from a single query row.
 */
package com.dravovio.md.database.entity.audio

import androidx.room.Embedded

import com.dravovio.md.database.entity.PlaylistCrossRef

data class AudioInfoAndPlayListCrossRef(
    @Embedded
    val audioInfo: AudioInfo,
    @Embedded
    val playlistAudioCrossRef: PlaylistCrossRef
)
