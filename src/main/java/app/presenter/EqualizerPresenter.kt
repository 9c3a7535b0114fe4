package app.presenter

import android.content.Context
import android.content.SharedPreferences
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer
import app.context.AppContextHolder
import app.equalizer.loadBandLevels
import com.dravovio.app.android.R
import com.dravovio.pl.base.equalizer.EqualizerStyleAdapter.StyleItem
import di.AssistPlayManager

/**
 * Sets up the audio effects (equalizer, bass boost, virtualizer, reverb) on the audio session of
 * the playing video and keeps their state in the "equalizer" preferences. An effect the device
 * does not offer stays null.
 */
class EqualizerPresenter private constructor() {
    var equalizer: Equalizer? = null
        private set
    var bassBoost: BassBoost? = null
        private set
    var virtualizer: Virtualizer? = null
        private set
    var presetReverb: PresetReverb? = null
        private set
    private var view: FileDataSource? = null

    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("equalizer", Context.MODE_PRIVATE)

    val isEnabled: Boolean
        get() = prefs.getBoolean("enabled", false)

    val styleName: String
        get() = prefs.getString("style_name", "") ?: ""

    fun setStyleName(name: String) {
        prefs.edit().putString("style_name", name).apply()
    }

    fun attachView(view: FileDataSource?) {
        this.view = view
    }

    fun setSwitchEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("enabled", enabled).apply()
        equalizer?.enabled = enabled
        bassBoost?.enabled = enabled
        virtualizer?.enabled = enabled
    }

    /**
     * Style 0 is the user's own band levels, then the device's presets.
     */
    fun load() {
        val context = AppContextHolder.getContext()
        val session = AssistPlayManager.getInstance().getCurrentAssistPlay()?.audioSessionId ?: 0
        val enabled = isEnabled
        equalizer?.release()
        bassBoost?.release()
        virtualizer?.release()
        presetReverb?.release()
        equalizer = runCatching { Equalizer(0, session) }.getOrNull()
        bassBoost = runCatching { BassBoost(0, session) }.getOrNull()
        virtualizer = runCatching { Virtualizer(0, session) }.getOrNull()
        presetReverb = runCatching { PresetReverb(0, session) }.getOrNull()

        equalizer?.let { eq ->
            eq.enabled = enabled
            val styles = mutableListOf(StyleItem(context.getString(R.string.video_custom), false))
            for (i in 0 until eq.numberOfPresets) {
                styles.add(StyleItem(eq.getPresetName(i.toShort()), false))
            }
            val saved = styles.indexOfFirst { it.styleName == styleName }.coerceAtLeast(0)
            styles[saved].isSelected = true
            if (saved == 0) loadBandLevels(eq, context) else eq.usePreset((saved - 1).toShort())
            view?.onEqualizerSetup(styles, saved)
        }
        bassBoost?.let {
            it.enabled = enabled
            view?.onBassSetUp()
        }
        virtualizer?.let {
            it.enabled = enabled
            view?.onVirtualizerSetUp()
        }
        val reverb = presetReverb
        if (reverb == null) {
            view?.onHidePresetReverb()
        } else {
            val savedPreset = prefs.getInt("selected_reverb", 0)
            reverb.enabled = savedPreset != 0
            view?.onPresetReverbSetUp(savedPreset)
        }
    }

    companion object {
        @JvmStatic
        fun create(): EqualizerPresenter = EqualizerPresenter()
    }
}
