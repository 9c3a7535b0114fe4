/*
 * Classifies media paths for the player. It holds extension lists for media files and for
 * video-only files, derives a source tag from the flags of a PlayerUiEntity and the path, and
 * tests whether a path begins with one of a fixed set of streaming or protocol prefixes.
 */
package playback2

import player.model.PlayerUiEntity
import player.proxy.PlayerProxyListener
import service.ServiceLocator

object MediaUrlUtils {
    /**
     * Video extensions first, then audio ones, each including the leading dot.
     */
    @JvmField
    val MEDIA_EXTENSIONS = arrayOf(
        ".mp4", ".3gp", ".webm", ".avi",
        ".mov", ".flv", ".mkv",
        ".mpg", ".ts", ".m3u8", ".m4v", ".mpeg", ".vob", ".wmv",

        ".mp3", ".m4a", ".ogg", ".flac", ".aac", ".amr", ".wav", ".wma", ".ac3", ".mp2"
    )

    /**
     * Matches the video part of MEDIA_EXTENSIONS except for the stream formats ".ts" and ".m3u8",
     * which appear only there.
     */
    @JvmField
    val VIDEO_EXTENSIONS = arrayOf(
        ".mp4", ".3gp", ".webm", ".avi",
        ".mov", ".flv", ".mkv", ".mpg",
         ".m4v", ".mpeg", ".vob", ".wmv"
    )


    /**
     * The flags are checked in order, and the first true flag decides the tag: muted, then live,
     * then offline. Null is returned when no flag is set, or when a live path is not a proxy URL
     * and contains no "://".
     */
    @JvmStatic
    fun getSourceType(videoInfo: PlayerUiEntity, path: String): String? {
        var realSource: String? = null
        if (videoInfo.isMuted) {
            // Any path beginning with "content" is tagged "content"; every other muted path, such
            // as a plain file path, is tagged "local".
            if (path.startsWith("content")) {
                realSource = "content"
            } else {
                realSource = "local"
            }
        } else if (videoInfo.isLive) {
            if (ServiceLocator.getService(PlayerProxyListener::class.java)?.isDownloadSdkProxyUrl(path)  == true) {
                realSource = "dlproxy"
            } else if (path.contains("://")) {
                val split: Array<String> =
                    path.split("://".toRegex())
                        .toTypedArray()
                if (split.isNotEmpty()) {
                    realSource = split[0]
                }
            }
        } else if (videoInfo.isOffline) {
            // A fixed tag for offline entries, whatever the path is.
            realSource = "youtube"
        }

        return realSource
    }

    @JvmStatic
    fun isAllowedProtocol(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith("async")
                || path.startsWith("bluray")
                || path.startsWith("cache")
                || path.startsWith("concat")
                || path.startsWith("crypto")
                || path.startsWith("data")
                || path.startsWith("ftp")
                || path.startsWith("gopher")
                || path.startsWith("hls")
                || path.startsWith("http")
                || path.startsWith("httpproxy")
                || path.startsWith("https")
                || path.startsWith("mmsh")
                || path.startsWith("mmst")
                || path.startsWith("pipe")
                || path.startsWith("rtp")
                || path.startsWith("srtp")
                || path.startsWith("subfile")
                || path.startsWith("tcp")
                || path.startsWith("tls")
                || path.startsWith("udp")
                || path.startsWith("udplite")
                || path.startsWith("unix")
                || path.startsWith("rtmp")
                || path.startsWith("rtmpe")
                || path.startsWith("rtmps")
                || path.startsWith("rtmpt")
                || path.startsWith("rtmpte")
    }
}
