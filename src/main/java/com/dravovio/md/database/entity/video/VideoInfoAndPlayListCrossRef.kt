/*
 * Pairs one video row with its playlist link row as a single Room query result, flattening both
 * sets of columns.
 */
package com.dravovio.md.database.entity.video

import androidx.room.Embedded

import com.dravovio.md.database.entity.PlaylistCrossRef

data class VideoInfoAndPlayListCrossRef(
    @Embedded val videoInfo: VideoInfo,
    @Embedded val playlistVideoCrossRef: PlaylistCrossRef
)
