/*
 * Turns every ignore-path list into a full reload of all videos from the repository. The incoming
 * list itself is never read.
 */
package com.dravovio.md.datamanager.impl

import com.dravovio.md.database.entity.IgnorePath
import com.dravovio.md.database.entity.video.VideoInfo

internal object IgnoredVideoListMapper : (List<IgnorePath>) -> List<VideoInfo> {
    override fun invoke(value: List<IgnorePath>): List<VideoInfo> {
        return VideoDataManager.videoRepository.getAllVideos()
    }
}
