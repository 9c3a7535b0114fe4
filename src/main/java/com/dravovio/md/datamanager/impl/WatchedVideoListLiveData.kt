/*
 * Reloads the watched-video list each time an observer becomes active, posting it from the IO
 * dispatcher.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch
import app.io.IoScopes

class WatchedVideoListLiveData : MutableLiveData<List<VideoInfo>>() {

    override fun onActive() {
        super.onActive()
        // Runs on every activation, even when a list is already held, so returning observers get
        // fresh data.
        IoScopes.INSTANCE.dispatcher.launch {
            val infoList = VideoDataManager.loadWatchedVideos()
            postValue(infoList)
        }
    }
}
