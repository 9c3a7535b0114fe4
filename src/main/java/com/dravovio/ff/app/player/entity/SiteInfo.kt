/*
 * Serializable name/url pair whose bitmap icon is transient, so it is never serialized.
 */
package com.dravovio.ff.app.player.entity

import android.graphics.Bitmap

import java.io.Serializable

data class SiteInfo(
    var name: String,
    var url: String,
    @Transient
    var icon: Bitmap? = null
) : Serializable
