/*
 * Controls media volume on a scale that goes above the system maximum. Values up to the stream
 * maximum go straight to STREAM_MUSIC, and the part above it is kept as volumeBoost and played
 * through a LoudnessEnhancer on the current audio session. Percent values are per-mille, where
 * 1000 equals the stream maximum and 2000 is the upper cap. setVolume divides a requested value
 * between the stream and the boost, registers a headset receiver that clears the boost on plug
 * changes, and then calls applyGain. setAudioSessionId must supply a session before any gain can
 * be applied, and a change of session releases the enhancer.
 */
package playback2

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import androidx.annotation.RequiresApi
import app.common2.trackPlayAction
import app.context.AppContextHolder
import app.util.PLog
import com.dravovio.ff.app.player.utils.HeadSetPlugReceiver
import kotlin.math.roundToInt

object VolumeUtils {
    /**
     * Registered lazily by setVolume. On a headset plug change it zeroes the boost and reapplies
     * gain, which also lowers an existing enhancer to zero gain.
     */
    @SuppressLint("StaticFieldLeak")
    private var headsetReceiver: HeadSetPlugReceiver? = null

    /**
     * Taken from the application context when the object is first initialised.
     */
    private val audioManager: AudioManager = AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The stream maximum, kept at 1 or more by setMaxVolume because it is used as a divisor.
     */
    private var maxVolume = 1
    /**
     * Steps requested above maxVolume, added on top of the stream value by getCurrentVolume.
     */
    private var volumeBoost = 0
    private var minVolume = 1
    /**
     * Upper bound, in millibels, for the target gain passed to LoudnessEnhancer.
     */
    private var maxGain = 3000
    private var audioSessionId: Int? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * Set to false for the rest of the process once creating an enhancer throws, which stops every
     * later applyGain.
     */
    private var loudnessEnabled = true

    /**
     * Any failure here is only printed, so maxVolume stays at 1.
     */
    init {
        try {
            setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * android 4.4以下之类设置的boost值没用
     */
    @JvmStatic
    fun setVolumeBoost(volumeBoost: Int) {
        this.volumeBoost = volumeBoost
    }

    /**
     * Unlike reset, this keeps volumeBoost, so getCurrentVolume still reports the boosted value
     * after the enhancer is gone.
     */
    @JvmStatic
    fun release() {
        if (isBoostSupported()) {
            headsetReceiver?.unregister()
            headsetReceiver = null
            loudnessEnhancer?.release()
            loudnessEnhancer = null
        }
    }

    /**
     * The boost counts only while the stream is at its maximum: with a max of 15, a stream value
     * of 15 and a boost of 5 this returns 20, while a stream value of 14 returns 14.
     */
    fun getCurrentVolume(): Int {
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        return if (currentVolume >= maxVolume) {
            currentVolume + volumeBoost
        } else {
            currentVolume
        }
    }

    /**
     * The boosted scale is twice the stream range, e.g. 15 becomes 30.
     */
    fun getMaxVolumeWithBoost(): Int {
        return if (isBoostSupported()) {
            maxVolume * 2
        } else {
            maxVolume
        }
    }

    fun getMaxVolume(): Int {
        return maxVolume
    }

    /**
     * API 19 is the level where LoudnessEnhancer became available.
     */
    fun isBoostSupported(): Boolean {
        return Build.VERSION.SDK_INT >= 19
    }


    @JvmStatic
    fun isHighVolumeWarning(i: Int): Boolean {
        val audioManager2: AudioManager = AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (!audioManager2.isWiredHeadsetOn()) {
            return false
        } else {
            val identifier: Int = AppContextHolder.getAppContext().resources.getIdentifier("config_safe_media_volume_index", "integer", "android")
            val safeVolumeIndex: Int = if (identifier != 0) {
                AppContextHolder.getAppContext().resources.getInteger(identifier)
            } else {
                (audioManager2.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6f).toInt()
            }
            if (i >= safeVolumeIndex) {
                return true
            } else {
                return false
            }
        }
    }

    @JvmStatic
    fun clampGain(gain: Int): Int {
        if (gain < 0) {
            return 0 // NOSONAR
        } else if (gain > 2000) {
            return 2000
        } else {
            return gain
        }
    }

    @JvmStatic
    fun clampVolume(volume: Int): Int {
        if (volume < 0) {
            return 0
        } else if (volume > getMaxVolumeWithBoost()) {
            return getMaxVolumeWithBoost()
        } else {
            return volume
        }
    }

    @JvmStatic
    fun percentToVolume(workPercent: Int): Int {
        return clampVolume((workPercent.toFloat() * maxVolume / 1000).roundToInt())

    }

    /**
     * mb
     */
    fun calcGain(workPercent: Int): Int {
        val gain: Int = workPercent - 1000
        if (gain < 0) {
            return 0
        } else if (gain > maxGain) {
            return maxGain
        } else {
            return gain * maxGain / 1000
        }
    }

    @JvmStatic
    fun reset() {
        if (isBoostSupported()) {
            headsetReceiver?.unregister()
            headsetReceiver = null
            volumeBoost = 0
            loudnessEnhancer?.release()
            loudnessEnhancer = null
        }
    }

    @JvmStatic
    fun setAudioSessionId(id: Int?) {
        if (audioSessionId != id) {
            release()
            audioSessionId = id
        }
    }

    @JvmStatic
    fun volumeToPercent(volume: Int): Int {
        return clampGain(volume * 1000 / maxVolume)
    }

    @JvmStatic
    fun setVolume(volume: Int, from: String) {
        val clampVolume: Int = clampVolume(volume)
        // Compared against the boost-inclusive current value, so a repeated request returns before
        // any receiver registration or audio change.
        if (clampVolume == getCurrentVolume()) return

        if (headsetReceiver == null && Build.VERSION.SDK_INT >= 19) {
            val context: Context = AppContextHolder.getAppContext()
            headsetReceiver = HeadSetPlugReceiver(context) {
                setVolumeBoost(0)
                applyGain()
            }
            headsetReceiver?.register()
        }
        try {
            var realVolume = clampVolume
            // A value over the max is split: 23 with a max of 15 stores a boost of 8 and sets the
            // stream to 15. The tracking event fires only in this case.
            if (realVolume > maxVolume) {
                trackPlayAction(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "volume_up"
                )
                volumeBoost = realVolume - maxVolume
                realVolume = maxVolume
            } else {
                volumeBoost = 0
            }

            // The warning check receives the request as given rather than the clamped value, and
            // shows the system volume UI when it returns true.
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                realVolume,
                if (isHighVolumeWarning(volume)) AudioManager.FLAG_SHOW_UI else 0
            )

            if (isBoostSupported()) {
                applyGain()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 放大音量
     */
    @RequiresApi(19)
    fun applyGain() {
        // No gain is applied after the enhancer has failed once.
        if (!loudnessEnabled) return

        val percent: Int = volumeToPercent(getCurrentVolume())
        // Below the maximum with no enhancer there is nothing to boost. An existing enhancer is
        // still updated, so its gain falls to 0 when the volume drops back.
        if (percent < 1000 && loudnessEnhancer == null) return

        if (loudnessEnhancer == null) {
            // Without a session from setAudioSessionId the enhancer cannot be created, so the
            // boost is kept but has no audible effect.
            if (audioSessionId == null) return

            try {
                loudnessEnhancer = LoudnessEnhancer(audioSessionId!!)
                loudnessEnhancer?.setEnabled(true)
            } catch (e: Exception) {
                loudnessEnabled = false
                PLog.errorWithThrowable("VolumeUtils", e.message, e)
                return
            }
        }
        // Logged in millibels, the unit that setTargetGain expects.
        val gain: Int = calcGain(percent)
        PLog.verbose("VolumeUtils", "mb = $gain")
        try {
            loudnessEnhancer?.setTargetGain(gain)
        } catch (e: Exception) {
            PLog.errorWithThrowable("VolumeUtils", e.message, e)
        }
    }

    /**
     * A reported maximum of 0 becomes 1, which keeps the divisions in volumeToPercent and
     * percentToVolume defined.
     */
    fun setMaxVolume(maxVolume: Int) {
        this.maxVolume = if(maxVolume == 0) {
            1
        } else {
            maxVolume
        }
    }
}
