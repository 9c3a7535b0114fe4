package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import app.subtitle.SubtitleManager
import com.dravovio.ff.app.player.entity.SubtitleCustomization
import di.PlayerEvents

/**
 * The "track_vm" receiver: applies the subtitle file, style and offset the subtitle dialogs
 * choose. The file and style are also kept in the group values "subtitle_path" and
 * "subtitle_customization"; the offset is kept with the video's history.
 */
class TrackViewModel(context: Context) : BaseViewModel(context) {

    override fun getTag(): String = "track_vm"

    override fun onPrivateEvent(i: Int, bundle: Bundle?): Bundle? {
        when (i) {
            PlayerEvents.EVENT_SUBTITLE_PATH -> {
                val path = bundle?.getString("string_data")
                if (!path.isNullOrEmpty()) {
                    groupValue.putString("subtitle_path", path)
                    // The chosen file is the video's subtitle from now on (SubtitleSourceHelper.findInCache
                    // reads it back) and goes to the player: the engine's setDataSource takes an
                    // external subtitle file (CommonPlayer -> setSubtitlePath), which it parses and shows.
                    playerStateGetter?.videoInfo?.videoInfo?.historyInfo?.subbtitlePath = path
                    assistPlay?.player?.setDataSource(path)
                }
            }
            PlayerEvents.EVENT_SUBTITLE_STYLE_CHANGED -> {
                val customization = bundle?.getParcelable<SubtitleCustomization>("parcelable_data")
                if (customization != null) {
                    groupValue.put("subtitle_customization", customization)
                    SubtitleManager.updateCustomization(customization)
                    // Kept with the video's history, which the subtitle layer applies to its view
                    // and to the preferences the next dialog starts from (SubtitleController).
                    playerStateGetter?.videoInfo?.videoInfo?.historyInfo?.let {
                        it.subbtitleTextSize = customization.textSize
                        it.subttitleColor = customization.color
                    }
                    notifyReceiverPrivateEvent("subtitle_layout", PlayerEvents.EVENT_SUBTITLE_STYLE_CHANGED, null)
                }
            }
            PlayerEvents.EVENT_SUBTITLE_OFFSET -> {
                val offset = bundle?.getLong("long_data") ?: 0L
                playerStateGetter?.videoInfo?.videoInfo?.historyInfo?.subbtitleOffset = offset
                SubtitleManager.setOffset(offset)
            }
        }
        return super.onPrivateEvent(i, bundle)
    }
}
