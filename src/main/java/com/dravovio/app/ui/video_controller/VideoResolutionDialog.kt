/*
 * Shows a player-menu dialog that lists the current video's resolutions and asks the player to
 * switch to the one tapped. initView reads the video's resolution info and fills a RecyclerView
 * through ResolutionAdapter. A click first checks the VIP and limit conditions, then calls a
 * shared callback that dispatches CHANGE_RESOLUTION through assistPlay and dismisses the dialog.
 * The adapter and the click handler build the same two conditions from the lazy _limit and
 * _vipLimit flags, so a change to one must be mirrored in the other. The dialog closes at once
 * when there is no videoInfo or no resolution info.
 */
package com.dravovio.app.ui.video_controller

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.BindingDelegates
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravovio.app.android.R
import com.dravovio.app.bean.Resolution
import com.dravovio.app.databinding.LayoutVideoResolutionBinding
import com.dravovio.app.plugin.Navigator
import com.dravovio.app.ui.FlutterDialogEngineActivity
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog
import com.dravovio.pl.base.dialog.BaseDialog
import app.isp.NetDiskLogicHelper
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import app.common2.findAppCompatActivity
import app.common2.trackPlayAction
import app.util.PLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import li.EventBundles
import device.DeviceUtils
import app.util3.JsonUtils
import app.ext.VideoInfoExtKt

class VideoResolutionDialog(context: Context) : BaseMenuControllerDialog(context) {

    override fun getLayoutId(): Int = R.layout.layout_video_resolution

    override fun getBinding(): LayoutVideoResolutionBinding = _binding

    private val _binding: LayoutVideoResolutionBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog ->
        LayoutVideoResolutionBinding.bind(BindingDelegates.rootView(dialog))
    }

    /**
     * In portrait the dialog is full width and half the real screen height; in landscape it is
     * half the screen width and full height.
     */
    override fun getWidth(): Int {
            return if (isPortrait()) ViewGroup.LayoutParams.MATCH_PARENT
            else DeviceUtils.getScreenWidth(context) / 2
        }
    override fun getHeight(): Int {
            return if (isPortrait()) DeviceUtils.getRealScreenHeight(context) / 2 else ViewGroup.LayoutParams.MATCH_PARENT
        }
    override fun getSubTag(): String = "video_resolution_dialog"

    /**
     * Computed on first access and then fixed for the dialog's lifetime; it asserts that videoInfo
     * is non-null, so it must not be read before video info exists.
     */
    private val _limit: Boolean by lazy {
        NetDiskLogicHelper
            .isShareOrSdirVisible(requirePlayerStateGetter().videoInfo!!)
    }

    /**
     * Read once, on first access, like _limit.
     */
    private val _vipLimit: Boolean by lazy { NetDiskLogicHelper.isKeyEnabled("play_resolution_vip") }

    override fun initView(savedInstanceState: Bundle?) {
        // Without video info the dialog closes before any views are wired.
        val videoInfo = requirePlayerStateGetter().videoInfo ?: run {
            dismiss()
            return
        }

        binding.apply {
            ivBack.setOnClickListener {
                dismiss()
            }
            tvTitle.setOnClickListener {
                dismiss()
            }
            val linearLayoutManager = LinearLayoutManager(context)
            rv.layoutManager = linearLayoutManager
            val resolutionInfo = VideoInfoExtKt.getResolutionInfo(videoInfo)
            if (resolutionInfo == null) {
                dismiss()
                return
            }
            val resolutionList = resolutionInfo.resolutions
            val adapter = ResolutionAdapter(resolutionList)
            // Position indexes resolutionList directly, which is the same list handed to the
            // adapter.
            adapter.setOnItemClickListener { _, _, position ->
                val bean = resolutionList[position] as Resolution
                trackPlayAction(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "resolution",
                    "state" to bean.toString()
                )
                // Tapping the already selected resolution stops here, after the tracking event;
                // selectedType is read again on each click rather than cached.
                if (bean.type == VideoInfoExtKt.getResolutionInfo(videoInfo)?.selectedType) {
                    return@setOnItemClickListener
                }
                // VIP gating needs more than one resolution and a non-empty def, so a video with a
                // single resolution never asks for VIP.
                val needVip = _vipLimit && resolutionList.size > 1 && bean.def != ""
                // Captured at click time so the callback later uses this same assistPlay instance.
                val assistPlay = this@VideoResolutionDialog.assistPlay
                // Shared by every path: true dispatches CHANGE_RESOLUTION with bean.type under
                // "string_data", the key VideoResolutionVM reads, waits 500 ms and then dismisses;
                // false does nothing.
                val saveResultCallback: (Boolean) -> Unit = { result ->
                    if (result) {
                        MainScope().launch {
                            if (assistPlay != null) {
                                assistPlay.dispatchReceiverEvent(
                                    VideoResolutionVM.CHANGE_RESOLUTION,
                                    EventBundles.obtain().apply {
                                        putString("string_data", bean.type)
                                    }
                                )
                            }
                            delay(500)
                            dismiss()
                        }
                    }
                }
                if (needVip) {
                    // VIP-only resolution: subscribe or log in first
                    NetDiskLogicHelper.subscribeOrLogin(context, "play_resolution") {
                        // The subscribe-or-login completion is posted to the main dispatcher
                        // before the switch is triggered.
                        MainScope().launch(Dispatchers.Main) {
                            saveResultCallback(true)
                        }
                    }
                } else {
                    // The limit check only covers entries with typeInt of 1080 or more when
                    // several exist; for example, a 720 entry goes straight to the switch.
                    if (_limit && resolutionList.size > 1 && bean.typeInt >= 1080) {
                        // high resolutions may be limited for this video
                        if (NetDiskLogicHelper.onLimitAdvFeatureClick(
                                "resolution",
                                context,
                                videoInfo,
                                requireAssistPlay(),
                                kotlin.runCatching { playerLifecycleScope }
                                    .onFailure { PLog.error("playerLifecycleScope", it.toString()) }
                                    .getOrDefault(MainScope()),
                                saveResultCallback
                            )
                        ) {
                            // A true result ends the handler here and leaves the switch to the
                            // saveResultCallback passed in; false falls through to an immediate
                            // switch. The scope passed is playerLifecycleScope, or a new MainScope
                            // if reading it fails, with the failure logged.
                            return@setOnItemClickListener
                        }
                    }
                    saveResultCallback(true)
                }
            }
            rv.adapter = adapter
        }
    }

    /**
     * Opens the Flutter dialog container with the "playHD" dialog, passing the resolution's type,
     * url and vgroup as JSON; context must resolve to an AppCompatActivity or the assertion
     * throws.
     */
    private fun showSubscribeDialog(bean: Resolution) {
        FlutterDialogEngineActivity.start(
            context.findAppCompatActivity()!!,
            "/dialogContainer",
            mapOf(
                "dialog" to "playHD",
                "resolution" to JsonUtils.toJson(
                    Navigator.VideoResolutionInfo.Builder()
                        .withResolution(bean.type)
                        .withVUrl(bean.url)
                        .withVgroup(bean.vgroup)
                        .build()
                )
            ),
            null,
            true,
            {}
        )
    }

    /**
     * Inner so it can read the dialog's _limit, _vipLimit and player state.
     */
    inner class ResolutionAdapter(videoTrackList: List<Resolution>) :
        BaseQuickAdapter<Resolution, BaseViewHolder>(
            R.layout.item_video_resolution,
            videoTrackList
        ) {
        private fun parseResolutionStr(type: String): String {
            // An empty type is shown with the player_ui_ori string instead of blank text.
            return if (type == "") context.getString(R.string.player_ui_ori) else type
        }
        override fun convert(helper: BaseViewHolder, item: Resolution) {
            // Same conditions as the click handler, with data.size standing in for the list size.
            val limitFlag = _limit && data.size > 1 && item.typeInt >= 1080
            val vipLimitFlag = _vipLimit && data.size > 1 && item.def != ""
            helper.getView<SkinColorPrimaryImageView>(R.id.ivSelect).setAutoFilterLightColor(false)
            // Compared against selectedType read fresh on each bind; asserts that both videoInfo
            // and its resolution info exist.
            val selected = item.type ==
                VideoInfoExtKt.getResolutionInfo(requirePlayerStateGetter().videoInfo!!)!!.selectedType
            helper.setGone(R.id.ivVip, limitFlag)
            // The second VIP badge also depends on the item not being the selected one.
            helper.setGone(R.id.ivVip2, !selected && vipLimitFlag)
            helper
                .setGone(
                    R.id.ivSelect, selected
                ).setText(R.id.tvType, parseResolutionStr(item.type))
        }
    }
}
