/*
 * Produces a new, empty map from MultiVideoFolder to video-list LiveData. linkedMapOf keeps its
 * entries in insertion order when they are iterated.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.MultiVideoFolder
import com.dravovio.md.database.entity.video.VideoInfo

internal object FolderLiveDataMapFactory : () -> MutableMap<MultiVideoFolder, MutableLiveData<List<VideoInfo>>> {
    override fun invoke(): MutableMap<MultiVideoFolder, MutableLiveData<List<VideoInfo>>> {
        return linkedMapOf()
    }
}
