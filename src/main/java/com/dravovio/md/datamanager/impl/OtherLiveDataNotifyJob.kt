/*
 * Re-queries and posts fresh data to each of VideoDataManager's shared list and space LiveData
 * objects. Any LiveData with no observers is skipped, so unobserved lists cost no query. The
 * checks run in sequence within one suspend call: each query finishes before the next LiveData is
 * checked.
 */
package com.dravovio.md.datamanager.impl

internal suspend fun notifyOtherLiveData() {
    // hasObservers counts inactive observers too, so a list whose screen is stopped still gets
    // reloaded.
    if (VideoDataManager.watchedVideoList
            .hasObservers()
    ) {
        // The watched list gets the videos played to at least 90% (WatchedVideoFilter).
        VideoDataManager.watchedVideoList
            .postValue(VideoDataManager.loadWatchedVideos())
    }

    if (VideoDataManager.notWatchedVideoList
            .hasObservers()
    ) {
        VideoDataManager.notWatchedVideoList
            .postValue(VideoDataManager.loadNotWatchedVideos())
    }
    if (VideoDataManager.largestVideoList
            .hasObservers()
    ) {
        // The largest-videos list gets the size-sorted query.
        VideoDataManager.largestVideoList
            .postValue(VideoDataManager.loadLargestVideos())
    }
    // This list gets the full video query, unfiltered.
    if (VideoDataManager.allVideoList
            .hasObservers()
    ) {
        VideoDataManager.allVideoList
            .postValue(VideoDataManager.queryAllVideos())
    }
    // Space totals are recomputed here as well as the lists, so size figures follow the same
    // changes.
    if (VideoDataManager.videoSpaceLiveData.hasObservers()) {
        VideoDataManager.videoSpaceLiveData
            .postValue(VideoDataManager.countVideoSpace(null, false))
    }
}
