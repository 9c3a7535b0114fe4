/*
 * Builds the list of videos counted as watched from the repository's recent history.
 */
package com.dravovio.md.datamanager.impl

import app.query.SortType
import com.dravovio.md.database.entity.video.VideoInfo
import app.media.scan.MediaSorter

object WatchedVideoFilter {

    suspend operator fun invoke(): List<VideoInfo> {
        //被看过的
        val watchedVideoList = VideoDataManager.videoRepository
            .getRecentHistoryList()
            .run {
                // Sorting happens before filtering, so the kept videos stay in this creation-time
                // order.
                MediaSorter.instance.sortVideos(this, SortType.CREATE_TIME, true)
                    .run {
                        mutableListOf<VideoInfo>().apply {
                            // A video is kept only if it has a parent folder and its saved
                            // position is at least 90% of its duration, for example 54000 of 60000
                            // passes while 53000 fails; missing history counts as position 0.
                            this@run.forEach { info ->
                                if (!info.parentFolder.isNullOrEmpty() && (info.historyInfo?.currentPos?.toFloat()
                                        ?: .0f) / info.durationTime >= 0.9
                                ) {
                                    add(info)
                                }
                            }
                        }
                    }
            }
        return watchedVideoList
    }
}
