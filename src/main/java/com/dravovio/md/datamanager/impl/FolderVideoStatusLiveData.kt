/*
 * Carries the refresh state of one MultiVideoFolder. When its last observer is removed, it deletes
 * that folder's entry from VideoDataManager.folderStatusMap.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.video.MultiVideoFolder
import app.query.RefreshState

internal class FolderVideoStatusLiveData(val multiVideoFolder: MultiVideoFolder) :
    MutableLiveData<RefreshState>() {
    override fun removeObserver(observer: Observer<in RefreshState>) {
        super.removeObserver(observer)
        // This runs after super, so it sees the observer set without the removed one.
        if (!hasObservers()) {
            VideoDataManager.folderStatusMap.remove(multiVideoFolder)
        }
    }
}
