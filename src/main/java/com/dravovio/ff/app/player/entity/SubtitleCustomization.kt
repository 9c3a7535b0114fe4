/*
 * Subtitle text size and color, passed through a Parcel as two ints.
 */
package com.dravovio.ff.app.player.entity

import android.os.Parcel
import android.os.Parcelable

data class SubtitleCustomization(
    var textSize: Int,
    var color: Int
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(textSize)
        out.writeInt(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubtitleCustomization> {
        override fun createFromParcel(parcel: Parcel): SubtitleCustomization {
            // Reads textSize then color, the same order writeToParcel writes them; changing either
            // order alone would swap the two values.
            return SubtitleCustomization(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SubtitleCustomization?> {
            return arrayOfNulls(size)
        }
    }
}
