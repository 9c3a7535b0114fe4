/*
 * Derives video-list LiveData from ignorePaths. Each ignore-path emission runs
 * IgnoredVideoListMapper, which reads all videos from the repository again.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.LiveData
import com.dravovio.md.database.entity.video.VideoInfo
import androidx.lifecycle.map

internal object VideoSourceLiveDataFactory : () -> LiveData<List<VideoInfo>> {
    override fun invoke(): LiveData<List<VideoInfo>> {
        return VideoDataManager.ignorePaths.map(IgnoredVideoListMapper)
    }
}
