/*
 * Switches playback to a new resolution when the CHANGE_RESOLUTION event arrives. onReceiverEvent
 * takes the type from "string_data", and changeResolution records it as selectedType, caches the
 * resolution info and points the video path at the selected resolution's url. It then notifies the
 * download and subtitle helpers. In the player lifecycle scope it saves history, waits for that to
 * finish, and then stops, resets, reloads and restarts the player. The history save reads position
 * and duration before the player is stopped.
 */
package com.dravovio.app.ui.video_controller

import android.content.Context
import android.os.Bundle
import ci.PlayerStateListener
import com.dravovio.ff.app.player.core.viewmodel.BaseViewModel
import app.isp.NetDiskLogicHelper
import di.PlayerEvents
import app.util.PLog
import player.viewmodel.PlaylistFetcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import playback2.SubtitleSourceHelper
import app.ext.VideoInfoExtKt

class VideoResolutionVM(context: Context) : BaseViewModel(context), PlayerStateListener {

    companion object {
        val CHANGE_RESOLUTION = PlayerEvents.EVENT_CHANGE_RESOLUTION

        val TAG: String = "video_resolution_vm"
    }

    override fun getTag(): String = TAG

    private fun changeResolution(resolutionType: String) {
        // Any failure to get videoInfo, including null, is logged and ends the switch.
        val videoInfo = kotlin.runCatching { requirePlayerStateGetter().videoInfo!! }
            .getOrElse {
                PLog.error("changeResolution", it.toString())
                return
            }
        val resolutionInfo = VideoInfoExtKt.getResolutionInfo(videoInfo)
        if (resolutionInfo == null) return
        // selectedType is set before caching so that getSelectedResolution returns the new pick;
        // that result is asserted non-null, so a type absent from the list throws.
        resolutionInfo.selectedType = resolutionType
        VideoInfoExtKt.setCachedResolutionInfo(videoInfo, resolutionInfo)
        videoInfo.videoInfo.apply {
            path = resolutionInfo.getSelectedResolution()!!.url
        }
        NetDiskLogicHelper.replacePathForDownloadedItem(videoInfo)
        SubtitleSourceHelper.onPathChanged(videoInfo.videoInfo)

        // The restart waits on the history job; a null job, when there is no videoInfo, skips the
        // wait.
        playerLifecycleScope.launch {
            // 调换地址，首先保存播放历史
            saveHistoryInfo()?.join()
            // 调换地址
            with(requireAssistPlay()) {
                stop(6)
                reset()
                updateVideoInfo(videoInfo)
                play(true)
            }
        }
    }

    /**
     * Returns null when videoInfo is missing, otherwise the job from updatePlayerVideo.
     */
    private fun saveHistoryInfo(): Job? {
        val videoInfo = playerStateGetter?.videoInfo
        if (videoInfo == null) {
            PLog.errorWithThrowable(
                "VideoResolutionVM",
                "playerStateGetter:$playerStateGetter videoInfo:$videoInfo",
                IllegalStateException("videoInfo is null")
            )
            return null
        }
        videoInfo.videoInfo.apply {
            durationTime = playerStateGetter!!.duration.toLong()
            // Position goes into the existing historyInfo, or into the object createHistoryInfo
            // returns when there is none.
            videoInfo.videoInfo.apply {
                (historyInfo ?: PlaylistFetcher.createHistoryInfo(videoInfo.videoInfo)).apply {
                    currentPos = playerStateGetter!!.currentPosition.toLong()
                }
            }
        }
        return PlaylistFetcher.updatePlayerVideo(videoInfo)
    }

    override fun onReceiverEvent(event: Int, args: Bundle?) {
        if (event == CHANGE_RESOLUTION) {
            // Both the bundle and the "string_data" value are asserted non-null; the dialog always
            // fills that value with bean.type.
            val resolution = args!!.getString("string_data")!!
            changeResolution(resolution)
        }
    }
}
