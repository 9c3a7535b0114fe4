/*
 * Color option paired with a flag marking whether it is selected.
 */
package com.dravovio.ff.app.player.entity

data class SubtitleColor(var color: Int, var isSelect: Boolean)
