/*
 * Creates a fresh MutableLiveData for a list of VideoFolderInfo on every call, with no initial
 * value set.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoFolderInfo

internal object FolderInfoLiveDataFactory : () -> MutableLiveData<List<VideoFolderInfo>> {
    override fun invoke(): MutableLiveData<List<VideoFolderInfo>> {
        return MutableLiveData()
    }
}
