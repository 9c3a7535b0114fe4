/*
 * Generic wrapper pairing a payload of type T with an integer status.
 */
package com.dravovio.app.bean

data class CommonResponse<T>(
    val data: T,

    val status: Int
)
