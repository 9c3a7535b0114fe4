/*
 * Holds the audio list for one MultiAudioFolder; when its last observer is removed, its key leaves
 * folderAudioListMap, so notifyAudioInfoChange no longer matches that folder and the list stops
 * updating.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.audio.MultiAudioFolder

class FolderAudioListLiveData(private val multiAudioFolder: MultiAudioFolder) : MutableLiveData<List<AudioInfo>>() {
    override fun removeObserver(observer: Observer<in List<AudioInfo>>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            AudioDataManager.folderAudioListMap.remove(multiAudioFolder)
        }
    }
}
