package com.dravovio.app.ui.video_controller

import android.content.Context
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.player.ad.BaseFullScreenController
import assist.AssistPlayRequester
import app.channel.bridge.EventBusPlugin
import com.dravovio.app.android.R
import com.dravovio.app.databinding.LayoutControllerFullscreenBinding
import app.common2.ToastUtils
import common.setFullScreenClickListener
import common.trackPlayAction
import app.config4.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.isp.NetDiskLogicHelper
import player.model.PlayerUiEntity
import plugin.PluginProtocol

class FullScreenController(
    hostContext: Context,
    playerHost: PlayerHost,
    fragmentManager: FragmentManager,
) : BaseFullScreenController(hostContext, playerHost, fragmentManager), AssistPlayRequester {

    /**
     * 生命周期监听
     */
    private inner class LifecycleObserver(private val controller: FullScreenController): LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Views are refreshed on resume only while the host has video info; with
                    // nothing loaded there is nothing to show.
                    if (controller.playerHost.videoInfo != null) {
                        refreshViews()
                    }
                }
                // The observer removes itself on destroy, so a lifecycle never keeps it after that
                // point.
                Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                else -> {}
            }
        }
    }

    /**
     * 分享
     */
    private suspend fun shareVisibilityJob(binding: LayoutControllerFullscreenBinding, videoEntity: PlayerUiEntity) {
        if (NetDiskLogicHelper.canShowFavoriteOption(videoEntity)) {
            // The share row is shown only while the root is visible, but the click listener is set
            // either way, so the row can be shown later with its handler ready.
            if (binding.root.isVisible) {
                binding.llShare.isVisible = true
            }
            binding.ivShare.setFullScreenClickListener {
                trackPlayAction(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "play_share",
                )
                NetDiskLogicHelper.onShareClick(
                    hostContext,
                    videoEntity,
                )
            }
        } else {
            // When the favorite option is not allowed, the share row is hidden and no click
            // handler is set.
            binding.llShare.isGone = true
        }
    }

    /**
     * 保存到网盘
     */
    private suspend fun saveToDiskJob(videoEntity: PlayerUiEntity) {
        NetDiskLogicHelper.saveToDisk(
            hostContext,
            videoEntity,
            disableAnim = true,
            callback = { isSuccess ->
                if (isSuccess) {
                    ToastUtils.show(
                        hostContext.getString(
                            if (NetDiskLogicHelper.isFavouriteFolderEnabled()) {
                                R.string.added_favorite
                            } else {
                                R.string.save_succ
                            }
                        )
                    )
                    // This event is sent only on success; a failed save shows no toast and sends
                    // nothing.
                    EventBusPlugin.dispatchEvent(
                        PluginProtocol.PluginEvent.Builder()
                            .setEventKey("favourite_file_success")
                            .build()
                    )
                }
            }
        )
    }

    private object ShareGuideEnabledFlag : (() -> Boolean) {

        override fun invoke(): Boolean {
            return ConfigManager.getFunction("app_ui", "player_share_guide").getBoolean("open", true)
        }

    }

    private object ShareGuideMinDuration : (() -> Int) {

        override fun invoke(): Int {
            // The config value is in seconds and is turned into milliseconds; the default 1200
            // gives 1,200,000 ms, or 20 minutes.
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("min_duration", 1200) * 1000
        }

    }

    private object ShareGuideMinPlayedTime : (() -> Int) {

        override fun invoke(): Int {
            // The default 600 seconds becomes 600,000 ms, or 10 minutes of playback.
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("min_played_time", 600) * 1000
        }

    }

    private object ShareGuideInterval : (() -> Int) {

        override fun invoke(): Int {
            // The default 86400 seconds becomes 86,400,000 ms, or one day between guides.
            return ConfigManager.getFunction("app_ui", "player_share_guide").getInt("interval", 86400) * 1000
        }

    }

    private object NoOpBooleanCallback : ((Boolean) -> Unit) {

        override fun invoke(p1: Boolean) {
        }

    }

    private inner class PostDelayedShareGuide() : ((Boolean) -> Unit) {

        override fun invoke(p1: Boolean) {
            if (p1) {
                // The guide appears 800 ms after a success; a false result shows nothing.
                binding.flFloat.postDelayed({
                    showShareGuide()
                }, 800)
            }
        }

    }

    private inner class ShareGuideCallback() : ((Boolean) -> Unit) {

        override fun invoke(suc: Boolean) {
            if (suc) {
                openFloatDirect()
            }
        }

    }

    private class ViewClickAdapter(private val block: (View) -> Unit) : ((View) -> Unit) {
        override fun invoke(view: View) = block(view)
    }

    private class ViewTapAdapter(private val block: (View) -> Unit) : ((View) -> Unit) {
        override fun invoke(view: View) = block(view)
    }

    private inner class RateVideoClickAction(private val controller: FullScreenController) : (() -> Unit) {
        override fun invoke() {
            // The dialog is shown and the controller hidden on the main dispatcher, because both
            // touch views.
            MainScope().launch(Dispatchers.Main) {
                VideoSpeedDialog(controller.hostContext).show(controller.fragmentManager)
                controller.saveControllerHidden()
            }
        }

    }

    /**
     * 恢复一些资源释放时暂停的业务。
     */
    private inner class PlaybackResumeCallback(
        private val resumePlayback: Boolean,
        private val controller: FullScreenController
    ): ((Boolean) -> Unit) {

        override fun invoke(p1: Boolean) {
            if (p1) {
                // Playback is resumed only when asked, but assist play is requested again on every
                // success.
                if (resumePlayback) {
                    controller.assistPlay?.resume()
                }
                controller.requireAssistPlay()
            }
        }

    }

    private inner class ResumeUpdateRunnable(
        private val controller: FullScreenController,
        private val videoEntity: PlayerUiEntity
    ): (() -> Unit) {

        override fun invoke() {
            controller.updateVideoActions(videoEntity)
        }

    }
}
