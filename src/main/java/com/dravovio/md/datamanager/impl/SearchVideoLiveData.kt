/*
 * Holds search results and resets them to an empty list once its last observer is removed.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.video.VideoInfo

internal class SearchVideoLiveData : MutableLiveData<List<VideoInfo>>() {
    override fun removeObserver(observer: Observer<in List<VideoInfo>>) {
        super.removeObserver(observer)
        // Clearing only when no observers remain keeps the results while any other observer still
        // uses them.
        if (!hasObservers()) {
            postValue(emptyList())
        }
    }
}
