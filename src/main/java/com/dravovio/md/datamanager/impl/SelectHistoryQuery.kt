/*
 * Looks up the watch-history record for one video id in the shared video repository, suspending
 * until it returns a record or null.
 */
package com.dravovio.md.datamanager.impl

import com.dravovio.md.database.entity.video.VideoHistoryInfo

class SelectHistoryQuery(private val videoId: String) {

    suspend operator fun invoke(): VideoHistoryInfo? {
        val accessRepo = VideoDataManager.videoRepository
        return accessRepo.getHistoryById(videoId)
    }
}
