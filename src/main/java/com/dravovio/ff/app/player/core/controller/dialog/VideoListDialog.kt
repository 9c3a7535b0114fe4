/*
 * Shows the player's playlist in a dialog, highlights the playing video and shows the loop mode.
 * initView reads loop mode, title and list source from the shared group values. It loads the list
 * in a coroutine and only then registers for value updates. After that, onValueUpdate keeps the
 * loop label and the highlighted row in step. Taps never change state locally: they send private
 * events to the "playlist_vm" receiver, and the dialog redraws only when the matching group value
 * arrives.
 */
package com.dravovio.ff.app.player.core.controller.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.viewmodel.PlaylistViewModel
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.DialogVideoListBinding
import app.common2.PreferenceUtils
import app.common2.SystemUiHelper
import app.common2.isRtl
import app.common2.trackPlayAction
import li.EventBundles
import di.PlayerEvents
import kotlinx.coroutines.launch
import player.viewmodel.PlaylistFetcher
import ci.ReceiverEventBus
import device.DeviceUtils
import viewbinding.BindingDelegates

class VideoListDialog(context: Context) : BaseMenuControllerDialog(context), ReceiverEventBus.ValueListener {
    private var mAdapter: VideoListAdapter? = null
    /**
     * Values 0, 1 and 2 mean repeat current, no loop and in order; any other value falls to the
     * shuffle branch.
     */
    private var loopMode = 0
    override fun getLayoutId(): Int = R.layout.dialog_video_list
    override fun getBinding(): DialogVideoListBinding = _binding
    private val _binding: DialogVideoListBinding by BindingDelegates.viewBinding(this, emptyVbCallback()) { dialog: BaseDialog ->
        DialogVideoListBinding.bind(BindingDelegates.rootView(dialog))
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun refreshLoopModeState() {
        val loop: String
        val drawable: Drawable
        if (loopMode == 0) {
            loop = context.getString(R.string.video_repeat_current)
            drawable = context.resources.getDrawable(R.drawable.video_ic_loop_single)
        } else if (loopMode == 1) {
            loop = context.getString(R.string.video_no_loop)
            drawable = context.resources.getDrawable(R.drawable.video_ic_loop_none)
        } else if (loopMode == 2) {
            loop = context.getString(R.string.video_order)
            drawable = context.resources.getDrawable(R.drawable.video_ic_loop_order_list)
        } else {
            loop = context.getString(R.string.video_shuffle)
            drawable = context.resources.getDrawable(R.drawable.video_ic_loop_shuffle)
        }
        drawable.setBounds(0, 0, DeviceUtils.dpToPx(context, 24f), DeviceUtils.dpToPx(context, 24f))
        binding.tvLoop.setText(loop)
        // The icon is placed by absolute left and right, so it sits left of the text in RTL and
        // right of it otherwise.
        if (isRtl(context)) {
            binding.tvLoop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            binding.tvLoop.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    private fun setLoopMode(loopMode: Int) {
        this.loopMode = loopMode
        refreshLoopModeState()
    }

    override fun initEvent() {
        binding.ivBack.setOnClickListener { view: View? -> dismiss() }
        // The label does not change here; it updates only when a new "loop_mode" value reaches
        // onValueUpdate.
        binding.tvLoop.setOnClickListener { view: View? ->
            notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_CHANGE_LOOP_MODE, null)
        }
    }

    override fun initView(bundle: Bundle?) {
        // A "loop_mode" group value wins over the saved preference, and 2 (in order) is the final
        // default.
        setLoopMode(groupValue.getIntOrDefault("loop_mode", PreferenceUtils.getInt("video_loop_mode", 2)))
        binding.tvTitle.setText(groupValue.getString("folder_name"))
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        playerLifecycleScope.launch {
            val playListId: String =
                groupValue.getString("playlist_id")!!
            val videoList = if (playListId.isEmpty()) {
                // If that receiver is absent, the dialog shows an empty list.
                val vm = requireGroup().getReceiver("playlist_vm") as PlaylistViewModel?
                vm?.getPlayList() ?: emptyList()
            } else {
                PlaylistFetcher.queryPlaylist(playListId)
            }
            mAdapter = VideoListAdapter()
            mAdapter!!.setNewData(videoList)
            // Matches the current video by id and path, and needs videoInfo to be non-null.
            val playIndex = PlaylistViewModel.findPlayingIndex(
                requirePlayerStateGetter().videoInfo!!.videoInfo.id,
                requirePlayerStateGetter().videoInfo!!.path,
                videoList
            )
            mAdapter!!.setCurrentPlayingPosition(playIndex)
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                if (mAdapter!!.currentPlayingPosition != position) {
                    val bundle1: Bundle =
                        EventBundles.obtain()
                    bundle1.putInt("int_data", position)
                    notifyReceiverPrivateEvent("playlist_vm", PlayerEvents.EVENT_PLAY_INDEX, bundle1)
                    trackPlayAction(
                        "type" to "video",
                        "from" to "video_play",
                        "act" to "playlist_next"
                    )
                }
            }
            binding.recyclerView.adapter = mAdapter
            binding.recyclerView.scrollToPosition(playIndex)
            // With no item animator, the notifyItemChanged calls in onValueUpdate redraw rows
            // without a change animation.
            binding.recyclerView.setItemAnimator(null)
            // Registration happens after mAdapter is set, so the mAdapter!! calls in onValueUpdate
            // have an adapter from here on.
            groupValue.registerValueListener(this@VideoListDialog)
        }
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration made at the end of initView's coroutine.
        groupValue.unregisterValueListener(this)
        super.onDetachedFromWindow()
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        super.onPlayerEvent(eventCode, bundle)
    }

    /**
     * Returns exactly the two keys that onValueUpdate handles.
     */
    override fun filterKeys(): Array<String> {
        val keys = arrayOfNulls<String>(2)
        keys[0] = "loop_mode"
        keys[1] = "playing_index"
        return keys as Array<String>
    }

    override fun onValueUpdate(key: String, value: Any?) {
        if ("loop_mode" == key) {
            setLoopMode(value as Int)
        } else if ("playing_index" == key) {
            // Both the old and new rows are redrawn; for example, moving from 3 to 5 refreshes
            // rows 3 and 5.
            val preIndex = mAdapter!!.currentPlayingPosition
            val playPosition = value as Int
            mAdapter!!.setCurrentPlayingPosition(playPosition)
            mAdapter!!.notifyItemChanged(preIndex)
            mAdapter!!.notifyItemChanged(playPosition)
        }
    }

    override fun getSubTag(): String = "playlist_dialog"
    /**
     * In portrait the dialog fills the width. Otherwise it takes half the screen width, with 20dp
     * more at density 1.5 or below: a 1280px screen at density 1.5 gives 640 + 30 = 670px.
     */
    override fun getWidth(): Int {
            val screenWidth: Int
            //如果viewMode is portrait mode, 则使用屏幕的宽
            if (isPortrait) {
                screenWidth = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                val density = context.resources.getDisplayMetrics().density.toDouble()
                screenWidth = DeviceUtils.getScreenWidth(context) / 2
                if (density <= 1.5) {
                    return screenWidth + DeviceUtils.dpToPx(context, 20f)
                }
            }
            return screenWidth
        }
    /**
     * In portrait the dialog takes half the screen height; otherwise it fills the height.
     */
    override fun getHeight(): Int {
            if (isPortrait) {
                return SystemUiHelper.getScreenHeight(context) / 2
            }
            return ViewGroup.LayoutParams.MATCH_PARENT
        }
}
