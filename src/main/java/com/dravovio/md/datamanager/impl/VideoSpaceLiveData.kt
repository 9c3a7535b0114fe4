/*
 * Publishes the total video storage space when an observer becomes active, counting on the IO
 * dispatcher and posting results with postValue.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import app.io.IoScopes

class VideoSpaceLiveData : MutableLiveData<Long>() {

    override fun onActive() {
        super.onActive()
        // With no value yet, the quick count is posted first so observers see a number before the
        // full count replaces it.
        if (value == null) {
            IoScopes.INSTANCE.dispatcher.launch {
                // Quick value first, then the full one
                val quickSize = VideoDataManager.countVideoSpace(null, true)
                postValue(quickSize)
                val size = VideoDataManager.countVideoSpace(null, false)
                postValue(size)
            }
        } else {
            // Once a value exists, observers keep the old total until one full recount replaces
            // it.
            IoScopes.INSTANCE.dispatcher.launch {
                val size = VideoDataManager.countVideoSpace(null, false)
                postValue(size)
            }
        }
    }
}
