/*
 * Gson-mapped account record: openId reads "openId" or "open_id", and refreshToken reads
 * "refresh_token". Only token and refreshToken are var, so they can be replaced in place.
 */
package com.dravovio.app.bean

import com.google.gson.annotations.SerializedName

data class User(
        val avatar: String,
        val nickname: String,
        @SerializedName(value = "openId", alternate = ["open_id"])
        val openId: String,
        val rc_token: String,
        var token: String,
        @SerializedName(value = "refresh_token")
        var refreshToken: String,
        val uid: String,
        val size_cap: Long,
        val size_curr: Long,
        val sub_pid: Int,
        val sub_source: Int,
        val vip_end: Long,
        val vip_lv: Int,
        val group_p_limit_cnt: Int
)
