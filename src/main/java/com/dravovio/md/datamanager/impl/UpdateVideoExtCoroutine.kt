package com.dravovio.md.datamanager.impl

/**
 * Passes the video id and extra map straight to the repository; nothing is validated here.
 */
internal suspend fun updateVideoExt(videoId: String, videoExtra: Map<String, String>) {
    VideoDataManager.videoRepository.updateVideoExt(videoId, videoExtra)
}
