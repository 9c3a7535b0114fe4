/*
 * Saves a watch-history entry and then, only if the repository finds the video, refreshes the
 * shared video cache and its observers. It clears the video's new flag, adds the video to
 * cachedVideos when missing, rebuilds the cache filtered and sorted by history time, notifies
 * listeners of the change and posts a fresh folder list.
 */
package com.dravovio.md.datamanager.impl

import app.media.scan.MediaSorter
import app.query.SortType
import app.util.PLog
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import java.util.concurrent.CopyOnWriteArrayList

suspend fun addOrUpdateHistory(history: VideoHistoryInfo) {
    VideoDataManager.videoRepository.saveHistory(history)
    VideoDataManager.videoRepository.getVideoById(history.videoId)?.let { video ->
        if (video.isNew) {
            video.isNew = false
            VideoDataManager.videoRepository.updateVideo(video)
        }

        val index =
            VideoDataManager.cachedVideos.indexOfFirst { it.id == video.id }
        if (index < 0) {
            VideoDataManager.cachedVideos.add(video)
        }
        // A failure while filtering or sorting is only logged and leaves the cache as it was,
        // while the notifications below still run.
        runCatching {
            val videos =
                VideoDataManager.filterAccessibleVideos(
                    VideoDataManager.videoRepository.filterVideos(VideoDataManager.cachedVideos)
                )
                    ?.let {
                        MediaSorter.instance.sortVideos(
                            it,
                            SortType.HISTORY_TIME,
                            true
                        )
                    }
            videos?.let {
                VideoDataManager.cachedVideos = (CopyOnWriteArrayList(videos))
            }
        }.exceptionOrNull()?.let {
            PLog.error("addOrUpdateHistory", "$it")
        }

        VideoDataManager.notifyVideosChanged(video)
        VideoDataManager.folderListLiveData.postValue(VideoDataManager.videoRepository.getAllFolderList())
    }
}
