package com.dravovio.md.datamanager.impl

internal suspend fun updateVideoPath(oldPath: String, newPath: String) {
    // Nothing is notified when the repository finds no matching video.
    val videoInfo = VideoDataManager.videoRepository.updateVideoPath(oldPath, newPath) ?: return
    VideoDataManager.notifyVideosChanged(videoInfo)
}
