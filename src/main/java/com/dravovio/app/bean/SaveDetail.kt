/*
 * Wraps a single boolean, saveFlag, in a plain data class.
 */
package com.dravovio.app.bean

data class SaveDetail(
    val saveFlag: Boolean
)
