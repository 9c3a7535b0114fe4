/*
 * Models one audio file as a Room row in audio_info, extending FileInfo and made Parcelable
 * through the CREATOR companion. Identity is the id alone, since equals, hashCode and getRealId
 * all use it. The pen-drive flag and the attached AudioHistoryInfo are ignored fields that neither
 * toString nor the parcel code carries.
 */
package com.dravovio.md.database.entity.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.config.ignore.MediaPrefs
import com.dravovio.md.database.entity.FileInfo

/**
 * 音频文件对象类
 *
 */
@Entity(
    tableName = "audio_info",
    indices = [Index(value = ["path"]), Index(value = ["parent_folder"])]
)
data class AudioInfo @JvmOverloads constructor(
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "duration_time")
    var durationTime: Long = 0,
    @ColumnInfo(name = "parent_folder")
    var parentFolder: String? = null,
    @ColumnInfo(name = "date_modify")
    var dateModify: Long = 0,
    @ColumnInfo(name = "size")
    var size: Long = 0,
    @ColumnInfo(name = "mime_type")
    var mimeType: String? = null,
    @ColumnInfo(name = "is_external_sd")
    var isExternalSD: Boolean = false,
    @ColumnInfo(name = "is_new")
    var isNew: Boolean = true,
    @ColumnInfo(name = "is_hidden")
    var isHidden: Int = 0,
    @ColumnInfo(name = "artist")
    var artist: String? = AUDIO_UNKNOWN_INFO,
    @ColumnInfo(name = "artist_id")
    var artistId: Long = 0,
    @ColumnInfo(name = "album")
    var album: String? = AUDIO_UNKNOWN_INFO,
    @ColumnInfo(name = "album_id")
    var albumId: Long = 0,
    @ColumnInfo(name = "no_meida")
    var noMeida: Int = 0,
    @ColumnInfo(name = "is_load_detail")
    var isLoadDetail: Boolean = false
) : FileInfo() {

    /**
     * 是否是U盘音频
     */
    @Ignore
    var isPenDeviceAudio: Boolean = false


    /**
     * An optional play-history record kept in memory only; it takes no part in equals or
     * persistence.
     */
    @Ignore
    var historyInfo: AudioHistoryInfo? = null

    /**
     * Gives a fresh id from MediaPrefs.generateId, so each no-arg instance is a distinct row.
     */
    constructor() : this(MediaPrefs.INSTANCE.generateId())

    /**
     * Reads values in the order writeToParcel writes its own fields, starting with id; a null id
     * becomes an empty string, and each byte maps to true when it is non-zero. noMeida and
     * isLoadDetail are not read, so they keep their defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
       parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong()
    )

    // FileInfo declares getRealId() (VideoInfo overrides it the same way).
    override fun getRealId(): String = id

    /**
     * Two AudioInfo objects are equal when their ids match, even if duration, folder or tags
     * differ, so sets and maps treat them as one file.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AudioInfo) {
            return false
        }
        return this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    override fun toString(): String {
        return "AudioInfo(id=$id, durationTime=$durationTime, parentFolder=$parentFolder, dateModify=$dateModify, size=$size, mimeType=$mimeType, isExternalSD=$isExternalSD, isNew=$isNew, isHidden=$isHidden, artist=$artist, artistId=$artistId, album=$album, albumId=$albumId, noMeida=$noMeida, isLoadDetail=$isLoadDetail)"
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must stay in step with the reads in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeLong(durationTime)
        dest.writeString(parentFolder)
        dest.writeLong(dateModify)
        dest.writeLong(size)
        dest.writeString(mimeType)
        dest.writeByte(if (isExternalSD) 1.toByte() else 0.toByte())
        dest.writeByte(if (isNew) 1.toByte() else 0.toByte())
        dest.writeInt(isHidden)
        dest.writeString(artist)
        dest.writeLong(artistId)
        dest.writeString(album)
        dest.writeLong(albumId)
    }

    /**
     * The companion serves as the Parcelable CREATOR and also holds the default text for an
     * unknown artist and album.
     */
    companion object CREATOR : Parcelable.Creator<AudioInfo> {
        private const val AUDIO_UNKNOWN_INFO = "<unknow>"
        override fun createFromParcel(parcel: Parcel): AudioInfo {
            return AudioInfo(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the parcel framework to fill.
         */
        override fun newArray(size: Int): Array<AudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
