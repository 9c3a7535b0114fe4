/*
 * Supplies a new, separate not-watched video LiveData on each invocation.
 */
package com.dravovio.md.datamanager.impl

internal object NotWatchedVideoListFactory : Function0<NotWatchedVideoLiveData> {
    override fun invoke(): NotWatchedVideoLiveData {
        return NotWatchedVideoLiveData()
    }
}
