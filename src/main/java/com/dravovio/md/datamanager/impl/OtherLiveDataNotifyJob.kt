package com.dravovio.md.datamanager.impl

/**
 * Reloads only the live data that has observers, so idle lists cost no queries.
 */
internal suspend fun notifyOtherLiveData() {
    if (VideoDataManager.accessWatchedVideos()
            .hasObservers()
    ) {
        // The watched list gets the mix playlist, not a watched-only query.
        VideoDataManager.accessWatchedVideos()
            .postValue(VideoDataManager.accessMixPlaylist())
    }

    if (VideoDataManager.accessNotWatchedVideos()
            .hasObservers()
    ) {
        VideoDataManager.accessNotWatchedVideos()
            .postValue(VideoDataManager.loadNotWatchedVideos())
    }
    if (VideoDataManager.accessLargestVideos()
            .hasObservers()
    ) {
        // The largest-videos live data is filled from loadWatchedVideos, not from a size-sorted
        // query.
        VideoDataManager.accessLargestVideos()
            .postValue(VideoDataManager.loadWatchedVideos())
    }
    if (VideoDataManager.accessAllVideoList()
            .hasObservers()
    ) {
        VideoDataManager.accessAllVideoList()
            .postValue(VideoDataManager.queryAllVideos())
    }
    if (VideoDataManager.accessVideoSpaceLiveData().hasObservers()) {
        VideoDataManager.accessVideoSpaceLiveData()
            .postValue(VideoDataManager.loadSpaceInfo())
    }
}
