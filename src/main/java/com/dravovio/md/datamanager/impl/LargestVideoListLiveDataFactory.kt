/*
 * Creates a plain, valueless MutableLiveData of VideoInfo lists. Unlike LargestVideoListFactory's
 * product, it loads nothing when observed.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.VideoInfo

internal object LargestVideoListLiveDataFactory : () -> MutableLiveData<List<VideoInfo>> {
    override fun invoke(): MutableLiveData<List<VideoInfo>> {
        return MutableLiveData()
    }
}
