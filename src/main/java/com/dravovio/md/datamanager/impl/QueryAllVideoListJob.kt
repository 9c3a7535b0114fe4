/*
 * Loads every video, sorted by creation time, through the shared repository.
 */
package com.dravovio.md.datamanager.impl

import app.query.QueryCondition
import app.query.SortType
import com.dravovio.md.database.entity.video.VideoInfo

internal suspend fun queryAllVideoList(): List<VideoInfo> {
    // These arguments match the not-watched query except the last QueryCondition argument, true
    // here and false there.
    return VideoDataManager.videoRepository
        .queryVideoList(
            QueryCondition(
                QueryCondition.SourceType.ALL,
                SortType.CREATE_TIME, true, null, null, 9999, null, true
            ), true
        )
}
