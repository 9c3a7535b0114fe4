/*
 * Saves a video's new path and notifies changes only when the repository returns the updated
 * record.
 */
package com.dravovio.md.datamanager.impl

internal suspend fun updateVideoPath(videoId: String, newPath: String) {
    val videoInfo = VideoDataManager.videoRepository.updateVideoPath(videoId, newPath) ?: return
    VideoDataManager.notifyVideosChanged(videoInfo)
}
