/*
 * Holds one artist's audio list; once its last observer is removed, it drops its
 * artistAudioListMap entry, so notifyDataChange stops updating it.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.audio.AudioInfo

class ArtistAudioListLiveData(val artistId: String) : MutableLiveData<List<AudioInfo>>() {
    override fun removeObserver(observer: Observer<in List<AudioInfo>>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.artistAudioListMap.remove(artistId)
        }
    }
}
