/*
 * Returns a new, empty, insertion-ordered map from MultiVideoFolder to a coroutine Job.
 */
package com.dravovio.md.datamanager.impl

import com.dravovio.md.database.entity.video.MultiVideoFolder
import kotlinx.coroutines.Job

internal object FolderMapFactory : () -> MutableMap<MultiVideoFolder, Job> {
    override fun invoke(): MutableMap<MultiVideoFolder, Job> {
        return linkedMapOf()
    }
}
