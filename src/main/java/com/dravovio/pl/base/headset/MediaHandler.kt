/*
 * Dispatches numbered messages on the looper of the thread that created it. Messages 1, 2 and 3
 * call play/pause, next and previous on HeadsetReceiver.callback, each logged first. Other codes
 * are ignored, and exceptions from the callback are printed, not thrown.
 */
package com.dravovio.pl.base.headset

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import app.util.PLog

@SuppressLint("HandlerLeak")
class MediaHandler : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            when (msg.what) {
                1 -> {
                    PLog.debug("HeadsetReceiver", "playOrPause")
                    HeadsetReceiver.callback?.onPlayOrPause()
                }
                2 -> {
                    PLog.debug("HeadsetReceiver", "playNext")
                    HeadsetReceiver.callback?.onNext()
                }
                3 -> {
                    PLog.debug("HeadsetReceiver", "playPrevious")
                    HeadsetReceiver.callback?.onPrevious()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
