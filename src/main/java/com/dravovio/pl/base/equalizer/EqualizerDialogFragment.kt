/*
 * Shows a dialog that turns audio effects on or off and adjusts equalizer bands, style presets,
 * bass boost, virtualizer strength and a reverb preset, all through an EqualizerPresenter.
 * initView attaches the fragment to the presenter and loads it. The setup callbacks then build
 * each control from the presenter's effect objects and from the "equalizer" SharedPreferences
 * file. Finished user adjustments are written back to those preferences and set hasChanged.
 * dismiss reads that flag once, to count the session and send an analytics event. Band seek bars
 * run from zero, so minEQLevel is added or subtracted whenever a progress value and a band level
 * are converted.
 */
package com.dravovio.pl.base.equalizer

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import colors.ColorHelper
import app.common2.Counter
import app.common2.DrawableFactory
import app.common2.ToastUtils
import app.common2.isRtl
import app.common2.trackPlayAction
import app.context.AppContextHolder
import app.equalizer.loadBandLevels
import app.presenter.EqualizerPresenter
import app.presenter.FileDataSource
import device.DeviceUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dravovio.app.android.R
import com.dravovio.pl.base.databinding.PlayerDialogEqualizerBinding
import com.dravovio.pl.base.dialog.BaseMenuDialogFragment
import com.dravovio.pl.base.equalizer.EqualizerStyleAdapter.StyleItem
import com.dravovio.pl.base.widget.VideoCatchGridLayout
import com.dravovio.pl.base.widget.VideoCatchLinearLayout

internal class EqualizerDialogFragment : BaseMenuDialogFragment(),
    EqualizerAdapter.SeekBarChangeCallback, FileDataSource {
    /**
     * Read lazily from the arguments that newInstance sets; requireArguments throws if the
     * fragment was created without arguments.
     */
    private val videoToAudio: Boolean by lazy {
        requireArguments().getBoolean("video_to_audio")
    }
    /**
     * Analytics source label: inside fullScreen it is "audio_play" or "video_play" depending on
     * videoToAudio, otherwise "music_play".
     */
    private val analyticsFrom: String
        get() = when {
            fullScreen -> if (videoToAudio) "audio_play" else "video_play"
            else -> "music_play"
        }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(videoToAudio: Boolean = false): EqualizerDialogFragment {
            val fragment = EqualizerDialogFragment()
            val args = Bundle()
            args.putBoolean("video_to_audio", videoToAudio)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the keys bbslider, virslider, style_name, selected_reverb and slide1 to slide5 that
     * this dialog reads and writes.
     */
    private val mSharedPreferences: SharedPreferences = AppContextHolder.getContext()
        .getSharedPreferences("equalizer", Context.MODE_PRIVATE)
    private var reverbDialog: ReverbDialog? = null
    private lateinit var mEqualizerAdapter: EqualizerAdapter
    private lateinit var mEqualizerStyleAdapter: EqualizerStyleAdapter
    private var bands: Short = 0
    /**
     * Lower end of the equalizer's band level range, set in onEqualizerSetup; it is the offset
     * between seek bar progress and band level.
     */
    private var minEQLevel: Short = 0
    private val presetReverb: Array<String> =
        AppContextHolder.getContext().resources.getStringArray(R.array.player_reverb)

    private var mPresenter: EqualizerPresenter = EqualizerPresenter.create()
    private var mEqualizerStyles: List<StyleItem> = ArrayList()
    /**
     * Set by any finished user adjustment and cleared in dismiss after it has been reported.
     */
    private var hasChanged = false

    override fun getBinding(): PlayerDialogEqualizerBinding = _binding

    private val _binding: PlayerDialogEqualizerBinding by viewBinding(PlayerDialogEqualizerBinding::bind)

    override fun getLayoutId(): Int = R.layout.player_dialog_equalizer

    /**
     * In landscape the dialog takes half the screen width, plus 20dp on screens with density 1.5
     * or less; for example, 1280px at density 1.5 gives 640 + 30 = 670px.
     */
    override fun getWidth(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val scale = resources.displayMetrics.density.toDouble()
            var widthPx = DeviceUtils.getScreenWidth(context) / 2
            if (scale <= 1.5) {
                widthPx += DeviceUtils.dpToPx(context, 20f)
            }
            widthPx
        }
    }

    override fun getHeight(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Toggling the switch forwards the state to the presenter, updates the label, tracks state "1"
     * for on and "2" for off, then dims or undims the panel.
     */
    override fun initEvent() {
        binding.ivBack.setOnClickListener { v -> dismissAllowingStateLoss() }
        binding.switchEqualizer.setOnCheckedChangeListener { view, isChecked ->
            mPresenter.setSwitchEnabled(isChecked)
            if (isChecked) {
                binding.tvSwitch.text = requireContext().getString(R.string.video_on)
                trackPlayAction(
                    "type" to "video", "from" to analyticsFrom, "act" to "equalizer", "state" to "1",
                )
            } else {
                binding.tvSwitch.text = requireContext().getString(R.string.video_off)
                trackPlayAction(
                    "type" to "video", "from" to analyticsFrom, "act" to "equalizer", "state" to "2",
                )
            }
            setDisableViewStatus(isChecked)
        }
    }

    /**
     * The switch, label and panel overlay all start from mPresenter.isEnabled after load.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        mPresenter.load()

        binding.switchEqualizer.isChecked = mPresenter.isEnabled
        setDisableViewStatus(mPresenter.isEnabled)
        if (mPresenter.isEnabled) {
            binding.tvSwitch.text = requireContext().getString(R.string.video_on)
        } else {
            binding.tvSwitch.text = requireContext().getString(R.string.video_off)
        }

        // In landscape the margins follow layout direction: seek bars get 2dp on their end side
        // and labels 12dp on their start side, which swaps left and right under RTL.
        if (!isPortrait) {
            var layoutParams = binding.seekBarBassBooster.layoutParams as ViewGroup.MarginLayoutParams
            if (isRtl(requireContext())) {
                layoutParams.leftMargin = DeviceUtils.dpToPx(context, 2f)
            } else {
                layoutParams.rightMargin = DeviceUtils.dpToPx(context, 2f)
            }
            binding.seekBarBassBooster.layoutParams = layoutParams

            layoutParams = binding.tvBassBooster.layoutParams as ViewGroup.MarginLayoutParams
            if (isRtl(requireContext())) {
                layoutParams.rightMargin = DeviceUtils.dpToPx(context, 12f)
            } else {
                layoutParams.leftMargin = DeviceUtils.dpToPx(context, 12f)
            }
            binding.tvBassBooster.layoutParams = layoutParams

            layoutParams = binding.seekVirtualizer.layoutParams as ViewGroup.MarginLayoutParams
            if (isRtl(requireContext())) {
                layoutParams.leftMargin = DeviceUtils.dpToPx(context, 2f)
            } else {
                layoutParams.rightMargin = DeviceUtils.dpToPx(context, 2f)
            }
            binding.seekVirtualizer.layoutParams = layoutParams

            layoutParams = binding.tvVirtualizer.layoutParams as ViewGroup.MarginLayoutParams
            if (isRtl(requireContext())) {
                layoutParams.rightMargin = DeviceUtils.dpToPx(context, 12f)
            } else {
                layoutParams.leftMargin = DeviceUtils.dpToPx(context, 12f)
            }
            binding.tvVirtualizer.layoutParams = layoutParams
        }

        // Both effect seek bars use the same light grey track with an accent-coloured progress.
        binding.seekBarBassBooster.progressDrawable = DrawableFactory.createProgressDrawable(
            Color.parseColor("#DDDDDD"), 0, 0, 0,
            ColorHelper.getColor(context, R.color.player_base_colorAccent), 0
        )

        binding.seekVirtualizer.progressDrawable = DrawableFactory.createProgressDrawable(
            Color.parseColor("#DDDDDD"), 0, 0, 0,
            ColorHelper.getColor(context, R.color.player_base_colorAccent), 0
        )
    }

    /**
     * Reports the session only if something changed, increments equalizer_count and sends state
     * "3", then clears the flag so the report is not repeated.
     */
    override fun dismiss() {
        super.dismiss()
        mPresenter.attachView(null)

        if (hasChanged) {
            Counter.increment("equalizer_count")
            trackPlayAction(
                "type" to "video", "from" to analyticsFrom, "act" to "equalizer", "state" to "3",
            )
            hasChanged = false
        }
    }

    override fun onBassSetUp() {
        // Strength runs from 0 to 1000. The saved value is pushed to the effect directly because
        // the listener is installed afterwards, so setting progress here does not reach it.
        binding.seekBarBassBooster.max = 1000
        val bbSavedProgress = mSharedPreferences.getInt("bbslider", 0)
        binding.seekBarBassBooster.progress = bbSavedProgress
        mPresenter.bassBoost?.setStrength(bbSavedProgress.toShort())
        binding.seekBarBassBooster.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Strength is applied live while dragging; any exception from the effect is caught and
            // ignored.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    mPresenter.bassBoost?.setStrength(progress.toShort())
                } catch (e: Exception) {
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The value is persisted only on release, so one drag causes a single preferences
            // write.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mSharedPreferences.edit().putInt("bbslider", seekBar.progress).apply()
                hasChanged = true
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Closes the reverb popup before the configuration change is handled.
        reverbDialog?.dismiss()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        reverbDialog?.dismiss()
        mPresenter.attachView(null)
    }

    override fun onEqualizerSetup(equalizerStyles: MutableList<StyleItem>, savedStylePosition: Int) {
        mEqualizerStyles = equalizerStyles
        mEqualizerAdapter = EqualizerAdapter()
        binding.rvEqualizer.adapter = mEqualizerAdapter

        // bandLevelRange holds the minimum at index 0 and the maximum at index 1; for a range of
        // [-1500, 1500] the bars get max 3000, and progress 1500 corresponds to level 0.
        val max = mPresenter.equalizer!!.bandLevelRange[1]
        minEQLevel = mPresenter.equalizer!!.bandLevelRange[0]

        mEqualizerAdapter.maxProgress = max - minEQLevel

        val layoutMgr = VideoCatchLinearLayout(requireContext())
        layoutMgr.orientation = RecyclerView.HORIZONTAL
        binding.rvStyle.layoutManager = layoutMgr
        mEqualizerStyleAdapter = EqualizerStyleAdapter()
        binding.rvStyle.adapter = mEqualizerStyleAdapter
        // Scrolls the style list so the saved style is at the start.
        layoutMgr.scrollToPositionWithOffset(savedStylePosition, 0)

        refreshEqualizer()
        mEqualizerStyleAdapter.setNewData(mEqualizerStyles)
        // A click marks only the clicked style as selected, stores its name and applies it. Other
        // positions map to preset position - 1, so position 3 uses preset 2. refreshEqualizer then
        // reads the levels back so the bars match.
        mEqualizerStyleAdapter.setOnItemClickListener { adapter, view, position ->
            hasChanged = true
            for (i in mEqualizerStyles.indices) {
                if (i != position) {
                    mEqualizerStyles[i].isSelected = false
                }
            }
            mEqualizerStyles[position].isSelected = true
            mPresenter.setStyleName(mEqualizerStyles[position].styleName)
            mSharedPreferences.edit().putString("style_name", mEqualizerStyles[position].styleName).apply()
            // The first style restores the saved band levels; the others map to the equalizer's presets.
            if (position == 0) {
                mPresenter.equalizer?.let { loadBandLevels(it, requireContext()) }
            } else {
                mPresenter.equalizer?.usePreset((position - 1).toShort())
            }
            mEqualizerStyleAdapter.notifyDataSetChanged()
            refreshEqualizer()
        }
        mEqualizerAdapter.seekBarAdapterChangeListener = this
    }

    /**
     * When reverb is unavailable, the spinner shows the first name dimmed, and a click only shows
     * a toast.
     */
    override fun onHidePresetReverb() {
        reverbDialog?.dismiss()
        binding.tvSpinner.text = presetReverb[0]
        binding.tvSpinner.alpha = 0.5f
        binding.llSpinner.alpha = 0.5f
        binding.llSpinner.setOnClickListener { ToastUtils.showResourceToast(R.string.not_support) }
    }

    /**
     * savedPreset indexes the presetReverb names. Each click builds a new ReverbDialog. Choosing
     * entry 0 disables reverb and any other entry enables it; the position is used directly as the
     * preset number and persisted as selected_reverb.
     */
    override fun onPresetReverbSetUp(savedPreset: Int) {
        binding.tvSpinner.alpha = 1f
        binding.llSpinner.alpha = 1f
        binding.tvSpinner.text = presetReverb[savedPreset]
        binding.llSpinner.setOnClickListener {
            reverbDialog = ReverbDialog(
                requireContext(), binding.llSpinner,
                presetReverb, fullScreen,
            )
            reverbDialog?.setOnItemClickListener { position ->
                hasChanged = true
                binding.tvSpinner.text = presetReverb[position]
                mPresenter.presetReverb?.setEnabled(position != 0)
                mPresenter.presetReverb?.preset = position.toShort()
                mSharedPreferences.edit().putInt("selected_reverb", position).apply()
            }
            reverbDialog?.show()
        }

        // Taps on the tag label are forwarded to the spinner.
        binding.tvTag.setOnClickListener { binding.llSpinner.performClick() }
    }

    /**
     * Applies the band level live while dragging; for example, with minEQLevel -1500, progress
     * 1000 sets level -500.
     */
    override fun onProgressChanged(
        index: Int,
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        try {
            mPresenter.equalizer?.setBandLevel(index.toShort(), (progress + minEQLevel).toShort())
        } catch (e: Exception) {
        }
    }

    override fun onStartTrackingTouch(index: Int, seekBar: SeekBar?) {

    }

    /**
     * Any manual band change switches the style to the custom entry, reselects the matching list
     * items and scrolls the list back to the start.
     */
    override fun onStopTrackingTouch(index: Int, seekBar: SeekBar?) {
        hasChanged = true
        if (mPresenter.styleName != requireContext().getString(R.string.video_custom)) {
            mPresenter.setStyleName(requireContext().getString(R.string.video_custom))
            mSharedPreferences.edit().putString("style_name",
                requireContext().getString(R.string.video_custom)).apply()
            for (item in mEqualizerStyles) {
                item.isSelected = item.styleName == mPresenter.styleName
            }
            mEqualizerStyleAdapter.notifyDataSetChanged()
            binding.rvStyle.scrollToPosition(0)
        }

        // Seek bars start at zero, band levels start at minEQLevel.
        val level = seekBar!!.progress + minEQLevel
        try {
            mPresenter.equalizer?.setBandLevel(index.toShort(), level.toShort())
        } catch (e: Exception) {
        }

        // Only bands 0 to 4 are persisted, as slide1 to slide5; any higher index returns before
        // saving. The stored value is the band level, not the progress.
        val str = when (index) {
            0 -> "slide1"
            1 -> "slide2"
            2 -> "slide3"
            3 -> "slide4"
            4 -> "slide5"
            else -> return
        }
        mSharedPreferences.edit().putInt(str, level).apply()
    }

    override fun onVirtualizerSetUp() {
        // Uses the same 0 to 1000 range as bass boost; strength is sent to the effect only when
        // the virtualizer reports strengthSupported.
        binding.seekVirtualizer.max = 1000
        val vbSavedProgress = mSharedPreferences.getInt("virslider", 0)
        binding.seekVirtualizer.progress = vbSavedProgress

        binding.seekVirtualizer.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                try {
                    if (mPresenter.virtualizer?.strengthSupported == true) {
                        mPresenter.virtualizer?.setStrength(progress.toShort())
                    }
                } catch (e: Exception) {
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // As with bass boost, the value is persisted on release and marks the session as
            // changed.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hasChanged = true
                mSharedPreferences.edit().putInt("virslider", seekBar.progress).apply()
            }
        })
    }

    /**
     * When disabled, the panel fades to 0.2 alpha and disableView is shown above it.
     */
    private fun setDisableViewStatus(isEnabled: Boolean) {
        if (!isEnabled) {
            binding.clPanel.alpha = 0.2f
            binding.disableView.visibility = View.VISIBLE
        } else {
            binding.clPanel.alpha = 1f
            binding.disableView.visibility = View.GONE
        }
    }

    /**
     * Does nothing when there is no equalizer. Center frequencies are divided by 1000 for the
     * label, so 60000 becomes "60Hz". Each level has minEQLevel subtracted to give seek bar
     * progress. The grid gets one column per band.
     */
    private fun refreshEqualizer() {
        val equalizer = mPresenter.equalizer ?: return
        bands = equalizer.numberOfBands
        val items = ArrayList<Pair<String, Int>>()
        for (i in 0 until bands) {
            val freq = (mPresenter.equalizer!!.getCenterFreq(i.toShort()) / 1000).toString() + "Hz"
            val level = mPresenter.equalizer!!.getBandLevel(i.toShort()) - minEQLevel
            items.add(Pair(freq, level))
        }
        binding.rvEqualizer.layoutManager = VideoCatchGridLayout(requireContext(), items.size)
        mEqualizerAdapter.setNewData(items)
    }
}
