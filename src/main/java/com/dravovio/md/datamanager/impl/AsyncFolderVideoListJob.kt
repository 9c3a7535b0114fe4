/*
 * Rescans every path of one multi-path folder in parallel and reports its refresh state. It marks
 * the folder REFRESHING, loads the folder's videos, starts one async scan per path and waits for
 * them all, then loads the videos again to get the count. Last, it marks the folder DONE, drops
 * its entry from folderLoadJobs and reports time and count to analytics.
 */
package com.dravovio.md.datamanager.impl

import app.config.ignore.MediaPrefs
import app.config.ignore.ScanConfig
import app.context.AppContextHolder
import app.query.RefreshState
import analytics.EventTracker
import com.dravovio.efh.ExtFileHelper
import com.dravovio.md.database.entity.video.MultiVideoFolder
import com.dravovio.md.database.entity.video.VideoFolderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.asyncFolderVideoList(
    folder: MultiVideoFolder,
    startTime: Long
) {
    val folderStatusLiveData = VideoDataManager.getFolderVideoStatus(folder)
    folderStatusLiveData.postValue(RefreshState.REFRESHING)

    val folderPaths = folder.folderPaths
    // True when the folder lacks some configured scan path; for example, folder paths [A] with
    // configured paths [A, B] give true.
    val changed =
        !folderPaths.containsAll(ScanConfig.videoFileConfig.paths.orEmpty())

    VideoDataManager.getFolderVideos(folder, changed)

    // Storage roots are scanned non-recursively
    val storageRoots = mutableListOf<String>().apply {
        add(ExtFileHelper.externalStoragePath)
        addAll(
            ExtFileHelper.getStorageRoots(
                context = AppContextHolder.getAppContext()
            )
        )
    }

    val asyncJobs = mutableListOf<Deferred<List<VideoFolderInfo>>>()
    folder.folderPaths.forEach { path ->
        val job = async {
            VideoDataManager.videoRepository.scanFolderVideos(path, !storageRoots.contains(path), null)
        }
        asyncJobs.add(job)
    }
    if (asyncJobs.isNotEmpty()) {
        asyncJobs.awaitAll()
    }

    val videos = VideoDataManager.getFolderVideos(folder, changed)

    folderStatusLiveData.postValue(RefreshState.DONE)
    // The entry is removed only after DONE is posted, so a caller that joins this job sees the
    // final state.
    VideoDataManager.folderLoadJobs.remove(folder)

    EventTracker.newEvent("xmedia_data_action")
        .put("act", "son_folder")
        .put("used_time", (System.currentTimeMillis() - startTime).toString())
        .put("count", "${videos.size}")
        .put("type", "video")
        .send(MediaPrefs.INSTANCE.getReportPercent())
}
