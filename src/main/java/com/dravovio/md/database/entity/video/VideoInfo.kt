/*
 * Stores one video file as a Room row in the video_info table and moves it between Android
 * components as a Parcelable. The constructor parameters are the stored columns, while the @Ignore
 * properties hold in-memory extras such as history, an extracted audio track and a device flag.
 * Parcelable writing and reading must keep the same field order. cloneAttributes refreshes an
 * existing instance from a newer one. Equality covers identity, path and attached relations, while
 * the hash uses only the id.
 */
package com.dravovio.md.database.entity.video

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.dravovio.md.database.entity.FileInfo
import com.dravovio.md.database.entity.audio.AudioInfo

@Entity(tableName = "video_info"
        , indices = [Index("path"), Index("parent_folder")]
)
data class VideoInfo @JvmOverloads constructor(
        @PrimaryKey var id: String,
        @ColumnInfo(name = "duration_time") var durationTime: Long = 0,
        @ColumnInfo(name = "parent_folder") var parentFolder: String? = null,
        @ColumnInfo(name = "date_modify") var dateModify: Long = 0,
        @ColumnInfo(name = "resolution") var resolution: String? = null,
        @ColumnInfo(name = "width") var width: Int = 0,
        @ColumnInfo(name = "height") var height: Int = 0,
        @ColumnInfo(name = "rotation_degrees") var rotationDegrees: Int = 0,
        @ColumnInfo(name = "size") var size: Long = 0,
        @ColumnInfo(name = "mime_type") var mimeType: String? = null,
        @ColumnInfo(name = "is_external_sd") var isExternalSD: Boolean = false,
        @ColumnInfo(name = "is_encrpypted") var isEncrpypted: Boolean? = null,
        @ColumnInfo(name = "is_new") var isNew: Boolean = false,
        @ColumnInfo(name = "is_load_detail") var isLoadDetail: Boolean = false,
        @ColumnInfo(name = "audio_path") var audioPath: String? = null,
        @ColumnInfo(name = "thumbnail_path") var thumbnailPath: String? = null,
        @ColumnInfo(name = "is_hidden") var isHidden: Int = 0,
        @ColumnInfo(name = "no_meida") var noMeida: Int = 0
) : FileInfo() {
    @Ignore
    var historyInfo: VideoHistoryInfo? = null


    @Ignore
    var videoToAudio: AudioInfo? = null

    @Ignore
    var isPenDeviceVideo = false

    /**
     * Reads this class's fields in exactly the order writeToParcel writes them, so any change
     * there must be mirrored here. A null id becomes an empty string because id is non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
    ) {
        // isPenDeviceVideo is not a constructor parameter, so it is read last, after the primary
        // constructor has run.
        isPenDeviceVideo = parcel.readByte() != 0.toByte()
    }

    /**
     * Copies the fields one by one onto this instance. thumbnailPath, isEncrpypted, isHidden,
     * noMeida, videoToAudio and isPenDeviceVideo keep their current values.
     */
    fun cloneAttributes(newVideoInfo: VideoInfo) {
        id = newVideoInfo.id
        setMediaId(newVideoInfo.mediaId)
        durationTime = newVideoInfo.durationTime
        parentFolder = newVideoInfo.parentFolder
        dateModify = newVideoInfo.dateModify
        resolution = newVideoInfo.resolution
        setTitle(newVideoInfo.title)
        width = newVideoInfo.width
        height = newVideoInfo.height
        rotationDegrees = newVideoInfo.rotationDegrees
        size = newVideoInfo.size
        mimeType = newVideoInfo.mimeType
        isExternalSD = newVideoInfo.isExternalSD
        isNew = newVideoInfo.isNew
        isLoadDetail = newVideoInfo.isLoadDetail
        audioPath = newVideoInfo.audioPath

        ext = newVideoInfo.ext
        // Only the references are copied, so both instances share the same history and collection
        // objects afterwards.
        historyInfo = newVideoInfo.historyInfo
        collectionInfo = newVideoInfo.collectionInfo
        clearExt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other !is VideoInfo) {
            return false
        }
        // Objects that are equal always share an id, so this stays consistent with a hashCode
        // based only on id.
        return id == other.id && getPath() == other.getPath() && historyInfo == other.historyInfo && collectionInfo == other.collectionInfo && getPlaylistCrossRef() == other.getPlaylistCrossRef() && isLoadDetail == other.isLoadDetail;
    }

    override fun getRealId(): String = id
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // The @Ignore properties are left out of this string.
        return "VideoInfo(id=$id, durationTime=$durationTime, parentFolder=$parentFolder, dateModify=$dateModify, resolution=$resolution, width=$width, height=$height, rotationDegrees=$rotationDegrees, size=$size, mimeType=$mimeType, isExternalSD=$isExternalSD, isEncrpypted=$isEncrpypted, isNew=$isNew, isLoadDetail=$isLoadDetail, audioPath=$audioPath, thumbnailPath=$thumbnailPath, isHidden=$isHidden, noMeida=$noMeida)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(id)
        parcel.writeLong(durationTime)
        parcel.writeString(parentFolder)
        parcel.writeLong(dateModify)
        parcel.writeString(resolution)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(rotationDegrees)
        parcel.writeLong(size)
        parcel.writeString(mimeType)
        // Booleans are written as one byte, 1 or 0. The constructor reads them back by comparing
        // with zero.
        parcel.writeByte(if (isExternalSD) 1 else 0)
        parcel.writeValue(isEncrpypted)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (isLoadDetail) 1 else 0)
        parcel.writeString(audioPath)
        parcel.writeString(thumbnailPath)
        parcel.writeInt(isHidden)
        parcel.writeInt(noMeida)
        parcel.writeByte(if (isPenDeviceVideo) 1 else 0)
    }

    /**
     * Android finds the Parcelable factory through the static CREATOR field, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<VideoInfo> {
        override fun createFromParcel(parcel: Parcel): VideoInfo {
            return VideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<VideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
