/*
 * Holds the video list for one MultiVideoFolder and tells VideoDataManager to remove that folder's
 * paths once nothing observes it.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.video.MultiVideoFolder
import com.dravovio.md.database.entity.video.VideoInfo

internal class FolderVideoListLiveData(val multiVideoFolder: MultiVideoFolder) : MutableLiveData<List<VideoInfo>>() {
    override fun removeObserver(observer: Observer<in List<VideoInfo>>) {
        super.removeObserver(observer)
        // This is checked after super, so the observer just removed no longer counts.
        if (!hasObservers()) {
            VideoDataManager.removeFolderPaths(multiVideoFolder)
        }
    }
}
