/*
 * Gson-mapped stream variant; the JSON key "resolution" or "type" fills type.
 */
package com.dravovio.app.bean

import com.google.gson.annotations.SerializedName

data class Resolution(
    val def: String,
    @SerializedName(value = "resolution", alternate = ["type"])
    val type: String,
    val url: String,
    val vgroup: String?,
    val size: Long,
    val fromOri: String?
) {
    /**
     * Strips p/P and then parses, so "720p" gives 720; other text throws NumberFormatException.
     */
    val typeInt get() = type.replace("p", "").replace("P", "").toInt()
}
