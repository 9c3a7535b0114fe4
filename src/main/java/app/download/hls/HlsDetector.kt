package app.download.hls

import hls.HlsPlaylistParser

/**
 * Tells whether a task downloads an HLS playlist (then its progress counts segments).
 */
object HlsDetector {
    fun isHls(url: String, contentType: String?): Boolean {
        return HlsPlaylistParser.instance.isHls(url, contentType)
    }
}
