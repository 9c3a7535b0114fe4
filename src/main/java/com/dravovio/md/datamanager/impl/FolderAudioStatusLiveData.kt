/*
 * Holds the refresh state for one MultiAudioFolder; when removeObserver leaves no observers, its
 * key is dropped from AudioDataManager.folderAudioStatusMap, so the map stops holding this
 * instance.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.audio.MultiAudioFolder
import app.query.RefreshState

class FolderAudioStatusLiveData(
    private val multiAudioFolder: MultiAudioFolder
) : MutableLiveData<RefreshState>() {

    override fun removeObserver(
        observer: Observer<in RefreshState>
    ) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.folderAudioStatusMap.remove(
                multiAudioFolder
            )
        }
    }
}
