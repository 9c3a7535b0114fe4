/*
 * Forwards a data-change notification to a full video refresh.
 */
package com.dravovio.md.datamanager.impl

internal suspend fun notifyDataChange() {
    VideoDataManager.refreshAllVideos()
}
