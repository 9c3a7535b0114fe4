/*
 * Immutable record of one item's properties, with field names mostly mirroring serialized keys.
 */
package com.dravovio.app.bean

import com.google.gson.annotations.SerializedName

data class ItemInfo(
    val cover: String,
    val creator_uid: Int,
    val ctime: Int,
    val duration: Int,
    val id: Int,
    val is_online: Int,
    val item_id: String,
    val item_rid: String,
    val name: String,
    val owner_uid: String,
    val pid: Int,
    val resolutionList: List<Resolution>?,
    val size: Long,
    val source: Int,
    val status: String,
    val sub_type: String,
    val tpid: Int,
    val type: String,
    val url: String,
    val utime: Long,
    val ver: String,
    val vgroup: String,
    val op_type: String,
    val hide_share: Boolean,
    @SerializedName("v_lb")
    val vLb: Int,
    val fromSdir: Boolean?,
    val alreadyJoin: Boolean?
)
