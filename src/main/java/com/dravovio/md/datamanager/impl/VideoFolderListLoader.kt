/*
 * Turns an emitted ignore-path list into the repository's full folder list. The fetch is
 * synchronous and runs on the calling thread.
 */
package com.dravovio.md.datamanager.impl

import com.dravovio.md.database.entity.IgnorePath
import com.dravovio.md.database.entity.video.VideoFolderInfo

internal object VideoFolderListLoader : Function1<List<IgnorePath>, List<VideoFolderInfo>> {
    override fun invoke(p1: List<IgnorePath>): List<VideoFolderInfo> {
        return VideoDataManager.videoRepository.getAllFolders()
    }
}
