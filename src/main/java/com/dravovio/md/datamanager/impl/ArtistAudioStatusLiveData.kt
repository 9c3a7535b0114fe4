/*
 * Holds one artist's refresh state and removes its entry from
 * AudioDataManager.artistAudioStatusMap once the last observer is removed.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.query.RefreshState

class ArtistAudioStatusLiveData(val artistId: String) : MutableLiveData<RefreshState>() {
    override fun removeObserver(observer: Observer<in RefreshState>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.artistAudioStatusMap.remove(artistId)
        }
    }
}
