/*
 * Returns a new, empty map keyed by MultiVideoFolder that holds one RefreshState LiveData per
 * folder and keeps insertion order.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.dravovio.md.database.entity.video.MultiVideoFolder
import app.query.RefreshState

internal object FolderStatusMapFactory : () -> MutableMap<MultiVideoFolder, MutableLiveData<RefreshState>> {
    override fun invoke(): MutableMap<MultiVideoFolder, MutableLiveData<RefreshState>> {
        return linkedMapOf()
    }
}
