package com.dravovio.md.datamanager.impl

import androidx.lifecycle.Observer
import app.io.IoScopes
import kotlinx.coroutines.launch
import app.query.RefreshState

/**
 * Reacts once: on the first DONE it records init as done and stops observing.
 */
internal class InitObserver : Observer<RefreshState> {
    override fun onChanged(t: RefreshState) {
        if (t == RefreshState.DONE) {
            IoScopes.INSTANCE.dispatcher.launch {
                VideoDataManager.videoRepository.runMigration()
            }
            // Removing itself prevents markInitDone from running again on later DONE states.
            VideoDataManager.statusLiveData.removeObserver(this)
        }
    }
}
