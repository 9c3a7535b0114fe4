package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import com.dravovio.app.android.R
import di.PlayerEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import md.data.DataManagerProvider
import player.model.PlayerUiEntity
import java.io.Serializable

/**
 * The "player_vm" receiver: keeps the video mode, speed and decoder of the session in the group
 * values ("video_mode", "speed", "can_set_speed", "decoder") and applies them to the player.
 */
class PlayerViewModel(context: Context) : BaseViewModel(context) {

    /**
     * One zoom/aspect choice; mode is what the player's setResizeMode takes.
     */
    class VideoMode(val name: String, val mode: Int, val titleRes: Int, val icon: Int) : Serializable

    override fun getTag(): String = "player_vm"

    override fun onReceiverBind() {
        super.onReceiverBind()
        val values = requireGroup().getGroupValue()
        if (values.get("video_mode") == null) {
            values.put("video_mode", videoModes[videoModeIds[0]])
        }
        if (values.get("speed") == null) {
            values.putFloat("speed", 1.0f)
        }
        if (values.get("can_set_speed") == null) {
            values.putBoolean("can_set_speed", true)
        }
    }

    override fun onPrivateEvent(i: Int, bundle: Bundle?): Bundle? {
        when (i) {
            PlayerEvents.EVENT_VIDEO_MODE -> {
                // Without a chosen mode the next one in the list is taken (the scale button).
                val chosen = bundle?.getSerializable("serializable_data") as VideoMode?
                val mode = chosen ?: nextVideoMode(groupValue.get("video_mode") as VideoMode?)
                groupValue.put("video_mode", mode)
                assistPlay?.player?.setResizeMode(mode.mode)
            }
            PlayerEvents.EVENT_SPEED -> {
                val speed = bundle?.getFloat("float_data", 1.0f) ?: 1.0f
                groupValue.putFloat("speed", speed)
                assistPlay?.player?.setSpeed(speed)
            }
            PlayerEvents.EVENT_DECODER_CHANGE -> {
                // 2 hardware, 1 software; the video is opened again with the new decoder.
                groupValue.putInt("decoder", bundle?.getInt("int_data") ?: 2)
                assistPlay?.retry()
            }
        }
        return super.onPrivateEvent(i, bundle)
    }

    private fun nextVideoMode(current: VideoMode?): VideoMode {
        val index = videoModeIds.indexOf(current?.mode ?: videoModeIds[0])
        return videoModes[videoModeIds[(index + 1) % videoModeIds.size]]!!
    }

    /**
     * Fills in the saved watch history of the video, so playback resumes where it stopped.
     */
    suspend fun requestHistoryInfo(entity: PlayerUiEntity): PlayerUiEntity? = withContext(Dispatchers.IO) {
        val info = entity.videoInfo
        if (info.historyInfo == null && info.id.isNotEmpty()) {
            DataManagerProvider.getDataManager().getVideoById(info.id)?.historyInfo?.let {
                info.historyInfo = it
            }
        }
        entity
    }

    companion object {
        @JvmStatic
        val videoModeIds: IntArray = intArrayOf(0, 1, 2, 3, 4)

        @JvmStatic
        val videoModes: Map<Int, VideoMode> = mapOf(
            0 to VideoMode("fit", 0, R.string.video_mode_fit, R.drawable.video_ic_zoom_fit),
            1 to VideoMode("fill", 1, R.string.video_mode_fill, R.drawable.video_ic_zoom_fill),
            2 to VideoMode("crop", 2, R.string.video_mode_crop, R.drawable.video_ic_zoom_crop),
            3 to VideoMode("16_9", 3, R.string.video_mode_16_9, R.drawable.video_ic_zoom_16_9),
            4 to VideoMode("4_3", 4, R.string.video_mode_4_3, R.drawable.video_ic_zoom_4_3),
        )

        @JvmStatic
        val speeds: FloatArray = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f)

        /**
         * 1 plays through the ExoPlayer decoder, 0 through the system one; live streams and
         * network videos take ExoPlayer.
         */
        @JvmStatic
        fun getPlayMode(entity: PlayerUiEntity): Int {
            val path = entity.videoInfo.path ?: return 1
            return if (entity.isLive() || path.startsWith("http")) 1 else 0
        }
    }
}
