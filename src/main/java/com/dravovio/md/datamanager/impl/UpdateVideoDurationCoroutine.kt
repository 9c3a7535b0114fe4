/*
 * Saves a video's duration and notifies observers when the repository returns the updated video.
 */
package com.dravovio.md.datamanager.impl

suspend fun updateVideoDuration(videoId: String, duration: Long) {
    VideoDataManager.videoRepository.updateVideoTime(
        videoId,
        duration
    )?.let { video ->
        VideoDataManager.notifyVideosChanged(video)
    }
}
