package com.dravovio.feature.cover.model

/**
 * video cover model
 *
 * @property path file path
 */
data class VideoCoverModel(val path: String)
