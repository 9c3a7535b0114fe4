package com.dravovio.subt.model

/**
 * The status line the subtitle service answers with ("200 OK", "401 Unauthorized"...). Two
 * statuses are equal when their lines are; only a 2xx line is a success.
 */
data class OSStatus(val code: String) {

    val isSuccess: Boolean
        get() = code.startsWith("2")

    companion object {
        @JvmField
        val OK = OSStatus("200 OK")

        @JvmField
        val UNAUTHORIZED = OSStatus("401 Unauthorized")

        @JvmField
        val UNKNOWN_USER_AGENT = OSStatus("414 Unknown User Agent")
    }
}
