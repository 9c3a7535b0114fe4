/*
 * Makes a new MutableLiveData for a VideoInfo list that holds no value until something sets or
 * posts one.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoInfo

internal object VideoListLiveDataFactory : () -> MutableLiveData<List<VideoInfo>> {
    override fun invoke(): MutableLiveData<List<VideoInfo>> {
        return MutableLiveData()
    }
}
