/*
 * Holds a list of resolutions and the currently chosen type, and looks up the matching entry.
 */
package com.dravovio.app.ui.video_controller

import com.dravovio.app.bean.Resolution

/**
 * 分辨率信息
 */
data class ResolutionInfo(
    var selectedType: String,
    val resolutions: List<Resolution>
) {

    fun getSelectedResolution(): Resolution? {
        return resolutions.find { it.type == selectedType }
    }
}
