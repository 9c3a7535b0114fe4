/*
 * Immutable record of seven string fields, compared and copied by value.
 */
package com.dravovio.app.bean

data class AscribeInfo(
    val boxUid: String,
    val mcUid: String,
    val userType: String,
    val type: String,
    val content: String,
    val from: String,
    val extData: String
)
