/*
 * Holds two Long size values, sizeDiff and sizeNeed, compared by value.
 */
package com.dravovio.app.bean

data class NoSpaceResponseDetail(
    val sizeDiff: Long,
    val sizeNeed: Long
)
