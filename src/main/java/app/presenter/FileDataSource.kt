package app.presenter

import com.dravovio.pl.base.equalizer.EqualizerStyleAdapter.StyleItem

/**
 * The equalizer screen as EqualizerPresenter drives it: told which effects the device has once
 * they are set up on the playing audio session.
 */
interface FileDataSource {
    fun onEqualizerSetup(equalizerStyles: MutableList<StyleItem>, savedStylePosition: Int)

    fun onBassSetUp()

    fun onVirtualizerSetUp()

    fun onPresetReverbSetUp(savedPreset: Int)

    fun onHidePresetReverb()
}
