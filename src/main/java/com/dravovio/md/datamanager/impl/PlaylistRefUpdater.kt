/*
 * Attaches missing playlist cross-references to a playlist's videos, then stores the list under
 * that playlist's key. The key comes from the map entry given at construction. The second argument
 * is not read.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoInfo

internal class PlaylistRefUpdater(
    private val entry: Map.Entry<String, MutableLiveData<List<VideoInfo>>>
) : Function2<List<VideoInfo>, MutableLiveData<List<VideoInfo>>, List<VideoInfo>> {
    override fun invoke(
        p1: List<VideoInfo>,
        p2: MutableLiveData<List<VideoInfo>>
    ): List<VideoInfo> {
        val videos = p1
        for (video in videos) {
            // Videos that already carry a reference keep it; only null ones cost a repository
            // lookup.
            if (video.playlistCrossRef == null)
                video.playlistCrossRef =
                    VideoDataManager.videoRepository.getPlaylistCrossRef(entry.key, video.id)
        }
        // Stores a mutable copy, so later changes to that stored list do not alter the list
        // returned below.
        VideoDataManager.updatePlaylistVideos(entry.key, videos.toMutableList())
        return videos
    }
}
