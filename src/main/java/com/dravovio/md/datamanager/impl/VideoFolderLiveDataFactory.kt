package com.dravovio.md.datamanager.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.dravovio.md.database.entity.video.VideoFolderInfo

/**
 * Derives folder infos from the ignored folders (folderIgnorePaths), rerunning VideoFolderListLoader
 * on every emission.
 */
internal object VideoFolderLiveDataFactory : Function0<LiveData<List<VideoFolderInfo>>> {
    override fun invoke(): LiveData<List<VideoFolderInfo>> {
        return VideoDataManager.folderIgnorePaths.map(VideoFolderListLoader)
    }
}
