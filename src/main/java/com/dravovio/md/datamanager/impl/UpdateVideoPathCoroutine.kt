package com.dravovio.md.datamanager.impl

internal suspend fun updateVideoPath(oldPath: String, newPath: String) {
    // Nothing is notified when the repository finds no matching video.
    val videoInfo = accessRepository().findVideo(oldPath, newPath) ?: return
    accessNotifyVideosChanged(instance, videoInfo)
}
