/*
 * Reloads the largest-videos list on the IO scope whenever it becomes active.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoInfo
import app.io.IoScopes
import kotlinx.coroutines.launch

internal class LargestVideoListLiveData : MutableLiveData<List<VideoInfo>>() {
    override fun onActive() {
        super.onActive()
        IoScopes.INSTANCE.dispatcher.launch {
            // postValue is used because this runs off the main thread.
            postValue(VideoDataManager.loadLargestVideos())
        }
    }
}
