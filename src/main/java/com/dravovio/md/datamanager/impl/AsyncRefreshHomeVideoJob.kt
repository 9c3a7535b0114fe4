package com.dravovio.md.datamanager.impl

import app.config.ignore.MediaPrefs
import app.query.MediaKind
import app.query.RefreshState
import app.tracking.EventTracker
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
    accessVideoStatusLiveData(instance).postValue(RefreshState.REFRESHING)
    // The sync time is read before anything is loaded, so both events below report the value from
    // the start of the refresh.
    val syncStatus = MediaPrefs.getSyncTime(MediaKind.VIDEO)
    val filteredVideos = accessRepository().loadMediaVideos()
    // On preload, the cached result is published and reported first, and the full refresh below
    // then runs anyway.
    if (preLoad) {
        val videos = accessMixPlaylist(instance)
        accessRefreshCachedVideos(instance)
        accessVideoStatusLiveData(instance).postValue(RefreshState.DONE)

        EventTracker.newEvent("xmedia_data_action")
            .put("act", "home_video_preload_increment")
            .put("used_time", (System.currentTimeMillis() - startTime).toString())
            .put("count", "${videos.size}")
            .put("type", "video")
            .put("status", "$syncStatus")
            .report(MediaPrefs.reportPercent)
    }

    accessRepository().updateOldMediaData()

    val asyncJobs = mutableListOf<kotlinx.coroutines.Deferred<List<VideoFolderInfo>>>()
    // Focus folders are always queried with true, unlike the storage-root handling in the
    // folder-list job.
    MediaPrefs.getFocusFolders().forEach { path ->
        val job = async {
            accessRepository().queryFolders(
                path,
                true
            )
        }
        asyncJobs.add(job)
    }
    asyncJobs.awaitAll()

    val videos = accessMixPlaylist(instance)

    accessSaveFolderPaths(
        instance,
        filteredVideos.map {
            // A video with no parent folder adds an empty string to the saved set.
            it.parentFolder ?: ""
        }.toSet()
    )
    accessVideoStatusLiveData(instance).postValue(RefreshState.DONE)
    // Cleared only on normal completion; if an exception is thrown, refreshJob keeps its value.
    refreshJob = null

    EventTracker.newEvent("xmedia_data_action")
        .put("act", act)
        .put("used_time", (System.currentTimeMillis() - startTime).toString())
        .put("count", "${videos.size}")
        .put("type", "video")
        .put("status", "$syncStatus")
        .report(MediaPrefs.reportPercent)
}
