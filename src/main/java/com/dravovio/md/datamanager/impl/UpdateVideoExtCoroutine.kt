package com.dravovio.md.datamanager.impl

/**
 * Passes the path and extra map straight to the repository; nothing is validated here.
 */
internal suspend fun updateVideoExt(path: String, videoExtra: Map<String, String>) {
    VideoDataManager.videoRepository.updateVideoExt(path, videoExtra)
}
