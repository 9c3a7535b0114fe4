/*
 * Describes a video folder's id, counts and path. Equality and hashing follow the path alone.
 */
package com.dravovio.md.database.entity.video

import androidx.room.Ignore

data class VideoFolderInfo(
    var id: String = "",
    var videoCount: Int = 0,
    var path: String? = null,
    var newCount: Int = 0
)  {

    /**
     * Fields marked Ignore stay in memory only and are not stored by Room.
     */
    @Ignore
    var isHidden: Boolean = false
    @Ignore
    var isNoMedia: Boolean = false

    @Ignore
    var videoInfoList: List<VideoInfo>? = null

    /**
     * Folders with the same path are equal whatever their id or counts. Other types fall back to
     * default equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other is VideoFolderInfo) {
            return other.path == path
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // A null path uses the identity hash.
        return path?.hashCode() ?: return super.hashCode()
    }

    override fun toString(): String {
        return "VideoFolderInfo(id='$id', videoCount=$videoCount, path=$path, isNoMedia=$isNoMedia, isHidden=$isHidden, newCount=$newCount, videoInfoList=$videoInfoList)"
    }
}
