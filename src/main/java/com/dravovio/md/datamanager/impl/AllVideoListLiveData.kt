/*
 * LiveData that reloads the full video list on the IO dispatcher each time it becomes active and
 * posts the result.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import app.io.IoScopes
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.launch

internal class AllVideoListLiveData : MutableLiveData<List<VideoInfo>>() {

    override fun onActive() {
        super.onActive()

        IoScopes.INSTANCE.dispatcher.launch {
            val allVideos = VideoDataManager.queryAllVideos()
            postValue(allVideos)
        }
    }

}
