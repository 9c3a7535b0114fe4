/*
 * Refreshes home video data and reports progress through videoStatusLiveData. With preLoad, it
 * publishes the cached list straight after the first load, posts DONE early and sends a separate
 * preload event. It then updates old media data, scans each focus folder in parallel and waits,
 * and saves the parent folders of the first load. Last, it posts DONE, clears refreshJob and sends
 * an event tagged with act.
 */
package com.dravovio.md.datamanager.impl

import app.config.ignore.MediaPrefs
import app.query.MediaKind
import app.query.RefreshState
import analytics.EventTracker
import com.dravovio.md.database.entity.video.VideoFolderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.asyncRefreshHomeVideo(
    preLoad: Boolean,
    startTime: Long,
    act: String
) {
    VideoDataManager.videoStatusLiveData.postValue(RefreshState.REFRESHING)
    // Read once before scanning, so both events report the same status.
    val syncStatus = MediaPrefs.INSTANCE.getPrepareTime(MediaKind.VIDEO)
    val filteredVideos = VideoDataManager.videoRepository.loadMediaVideos()
    if (preLoad) {
        val videos = VideoDataManager.mixPlaylist
        VideoDataManager.refreshCachedVideos()
        VideoDataManager.videoStatusLiveData.postValue(RefreshState.DONE)

        EventTracker.newEvent("xmedia_data_action")
            .put("act", "home_video_preload_increment")
            .put("used_time", (System.currentTimeMillis() - startTime).toString())
            .put("count", "${videos.size}")
            .put("type", "video")
            .put("status", "$syncStatus")
            .send(MediaPrefs.INSTANCE.getReportPercent())
    }

    VideoDataManager.videoRepository.updateOldMediaData()

    val asyncJobs = mutableListOf<kotlinx.coroutines.Deferred<List<VideoFolderInfo>>>()
    MediaPrefs.INSTANCE.getFocusFolders().forEach { path ->
        val job = async {
            VideoDataManager.videoRepository.scanFolderVideos(path, true, null)
        }
        asyncJobs.add(job)
    }
    asyncJobs.awaitAll()

    val videos = VideoDataManager.mixPlaylist

    VideoDataManager.saveFolderPaths(
        filteredVideos.map {
            // A video with no parent folder adds an empty string, and the set keeps one copy of
            // each folder.
            it.parentFolder ?: ""
        }.toSet()
    )
    VideoDataManager.videoStatusLiveData.postValue(RefreshState.DONE)
    VideoDataManager.refreshJob = null

    EventTracker.newEvent("xmedia_data_action")
        .put("act", act)
        .put("used_time", (System.currentTimeMillis() - startTime).toString())
        .put("count", "${videos.size}")
        .put("type", "video")
        .put("status", "$syncStatus")
        .send(MediaPrefs.INSTANCE.getReportPercent())
}
