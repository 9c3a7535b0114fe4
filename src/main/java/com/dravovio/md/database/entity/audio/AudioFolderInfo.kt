/*
 * Describes one audio folder by id, track count and path, plus flags, a pen-drive StorageDevice
 * and the folder's AudioInfo list, all of which Room skips.
 */
package com.dravovio.md.database.entity.audio

import androidx.room.Ignore
import app.documents.StorageDevice

data class AudioFolderInfo(
    var id: String = DEFAULT_ID,
    var audioCount: Int = 0,
    var path: String? = null,
) {
    @Ignore
    var isNoMedia: Boolean = false

    @Ignore
    var isHidden: Boolean = false

    /**
     * 是否是U盘音频列表
     */
    @Ignore
    var isPenDriveFolder: Boolean = false

    @Ignore
    var penDriveDevice: StorageDevice? = null

    @Ignore
    var audioInfoList: MutableList<AudioInfo>? = null

    /**
     * Compares by path alone, so two folders with the same path are equal whatever their other
     * fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AudioFolderInfo) {
            return path == other.path
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return path?.hashCode() ?: super.hashCode()
    }


    companion object {
        private const val DEFAULT_ID = ""
    }
}
