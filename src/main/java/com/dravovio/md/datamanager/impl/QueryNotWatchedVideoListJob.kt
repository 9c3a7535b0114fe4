/*
 * Loads all videos and keeps only those with no stored playback position of one second or more.
 */
package com.dravovio.md.datamanager.impl

import app.query.MediaConfig
import app.query.QueryCondition
import app.query.SortType
import com.dravovio.md.database.entity.video.VideoInfo

internal suspend fun queryNotWatchedVideoList(): List<VideoInfo> {
    return VideoDataManager.videoRepository.queryVideoList(
        QueryCondition(QueryCondition.SourceType.ALL, SortType.CREATE_TIME, true, null, null, 9999, null, false), true
    ).filter {
        // A video without history counts as position 0 and is kept.
        val currentPos = it.historyInfo?.currentPos ?: 0L
        // Integer division drops milliseconds. Position 999 gives 0 and the video is kept; 1500
        // gives 1 and it is dropped.
        val currentSecond = currentPos / 1000
        MediaConfig.instance
        // keeps videos without any saved playback position
        currentSecond <= 0
    }
}
