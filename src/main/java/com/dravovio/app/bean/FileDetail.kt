/*
 * Combines one ItemInfo with its AscribeInfo into a single value.
 */
package com.dravovio.app.bean

data class FileDetail(
    val itemInfo: ItemInfo,
    val ascribeInfo: AscribeInfo
)
