package com.dravovio.md.datamanager.impl

import androidx.lifecycle.Observer
import app.io.IoScopes
import kotlinx.coroutines.launch
import app.query.RefreshState

/**
 * Reacts once: on the first DONE it runs the video repository's migration on the IO scope and
 * stops observing.
 */
internal class InitObserver : Observer<RefreshState> {
    override fun onChanged(t: RefreshState) {
        if (t == RefreshState.DONE) {
            IoScopes.INSTANCE.dispatcher.launch {
                VideoDataManager.videoRepository.runMigration()
            }
            // Removing itself keeps the migration from being launched again on later DONE states.
            VideoDataManager.statusLiveData.removeObserver(this)
        }
    }
}
