package playback2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Player texts made from times: clock texts of positions and durations, and file names of
 * screenshots.
 */
object FileNameUtil {
    /** A position in ms as m:ss, or h:mm:ss from one hour on; negative counts as 0. */
    @JvmStatic
    fun formatTime(timeMs: Long): String {
        val totalSeconds = (if (timeMs < 0) 0 else timeMs) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /** A duration in ms, written like a position. */
    @JvmStatic
    fun formatDuration(durationMs: Long): String = formatTime(durationMs)

    /** The file name of a screenshot taken at [timeMs] (wall clock). */
    @JvmStatic
    fun getFileName(timeMs: Long): String =
        "Screenshot_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(timeMs)) + ".jpg"
}
