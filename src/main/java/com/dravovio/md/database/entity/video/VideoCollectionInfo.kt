/*
 * A Room row marking a video as collected. It is keyed by video id, so each video appears at most
 * once, together with its collection time.
 */
package com.dravovio.md.database.entity.video

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_collection_info")
data class VideoCollectionInfo(
    @PrimaryKey
    var videoId: String,
    @ColumnInfo(name = "collection_time")
    var collectionTime: Long
) {
    /**
     * Stamps the collection time with the current epoch milliseconds.
     */
    constructor(videoId: String) : this(videoId, System.currentTimeMillis())
}
