package com.dravovio.ff.app.player.core.controller.subtitle.ui

import android.content.Context
import android.os.Bundle
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog
import com.dravovio.ff.app.player.core.controller.subtitle.FileSelectorDialog
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.DialogSettingSubtitleBinding
import di.PlayerEvents
import li.EventBundles
import viewbinding.BindingDelegates
import java.io.File
import java.util.Locale

/**
 * The subtitle menu of the player: open a subtitle file next to the video, search online,
 * change the look, and move the subtitles earlier or later.
 */
class SubtitleSettingDialogFragment(context: Context) : BaseMenuControllerDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_setting_subtitle
    override fun getBinding(): DialogSettingSubtitleBinding = bindingDelegate
    private val bindingDelegate: DialogSettingSubtitleBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog ->
        DialogSettingSubtitleBinding.bind(BindingDelegates.rootView(dialog))
    }

    override fun getSubTag(): String = "subtitle_setting_dialog"

    override fun initView(savedInstanceState: Bundle?) {
        val path = groupValue.getString("subtitle_path")
        binding.tvCurSubtitleName.text = if (path.isNullOrEmpty()) "" else File(path).name
        showOffset(currentOffset())
    }

    override fun initEvent() {
        binding.ivBack.setOnClickListener { dismiss() }
        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvOpenFile.setOnClickListener { openFile() }
        binding.tvOnLineSubtitle.setOnClickListener {
            SubtitleOnlineDialog(context, false, "video_play").show(requireGroup())
            dismiss()
        }
        binding.tvCustomization.setOnClickListener {
            SubtitleCustomizationDialogFragment(context).show(requireGroup())
            dismiss()
        }
        // A tap or each repeat of a long press moves the subtitles by one step.
        binding.pvPlus.onActionListener = { action -> if (action == 0 || action == 2) changeOffset(OFFSET_STEP) }
        binding.pvSub.onActionListener = { action -> if (action == 0 || action == 2) changeOffset(-OFFSET_STEP) }
    }

    /**
     * Lists the folder of the playing video; the chosen file goes to "track_vm".
     */
    private fun openFile() {
        val videoPath = requirePlayerStateGetter().videoInfo?.path ?: ""
        val folder = File(videoPath).parent ?: "/"
        FileSelectorDialog(context, folder, groupValue.getString("subtitle_path"), SUBTITLE_SUFFIXES) { file ->
            notifyReceiverPrivateEvent("track_vm", PlayerEvents.EVENT_SUBTITLE_PATH, EventBundles.obtain().apply {
                putString("string_data", file.absolutePath)
            })
        }.show(requireGroup())
        dismiss()
    }

    private var pendingOffset: Long? = null

    private fun currentOffset(): Long =
        requirePlayerStateGetter().videoInfo?.videoInfo?.historyInfo?.subbtitleOffset ?: 0L

    private fun changeOffset(step: Long) {
        val offset = (pendingOffset ?: currentOffset()) + step
        pendingOffset = offset
        notifyReceiverPrivateEvent("track_vm", PlayerEvents.EVENT_SUBTITLE_OFFSET, EventBundles.obtain().apply {
            putLong("long_data", offset)
        })
        showOffset(offset)
    }

    private fun showOffset(offset: Long) {
        binding.tvSyncTime.text = String.format(Locale.US, "%.1fs", offset / 1000f)
    }

    companion object {
        private const val OFFSET_STEP = 500L
        private val SUBTITLE_SUFFIXES = arrayOf("srt", "ass", "ssa", "vtt", "smi", "sub")
    }
}
