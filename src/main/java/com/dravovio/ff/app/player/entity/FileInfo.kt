/*
 * Mutable list-row model: name, icon and text color, plus a selection flag.
 */
package com.dravovio.ff.app.player.entity

data class FileInfo(
    var filePart: String,
    var name: String,
    //文件icon
    var icon: Int,
    //文字颜色
    var textColor: Int,
    //是否选中
    var isSelect: Boolean = false
)
