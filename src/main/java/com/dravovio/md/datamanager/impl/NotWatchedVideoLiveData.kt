/*
 * Reloads the not-watched video list each time the LiveData becomes active. An observer arriving
 * after a period with none gets a fresh query rather than only the last posted value.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import app.io.IoScopes
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch

internal class NotWatchedVideoLiveData : MutableLiveData<List<VideoInfo>>() {
    override fun onActive() {
        super.onActive()
        // Runs on the IO scope, so the result goes out through postValue instead of setValue.
        IoScopes.INSTANCE.dispatcher.launch {
            postValue(VideoDataManager.loadNotWatchedVideos())
        }
    }
}
