/*
 * Turns media button broadcasts into analytics events and into messages 1, 2 or 3 for
 * MediaHandler, which calls the static callback. Keys tracked as play, pause, next or previous
 * send their message at once. Presses of key code 79 are counted instead, and a one-second timer
 * task turns the count into one of the same three messages.
 */
package com.dravovio.pl.base.headset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import app.common2.trackEvent
import java.util.Timer
import java.util.TimerTask

class HeadsetReceiver : BroadcastReceiver() {
    private val timer = Timer()
    private var handler: Handler = MediaHandler()

    companion object {
        // This is static so that MediaHandler can reach it. While it is null, messages are logged
        // but nothing acts on them.
        var callback: MediaControlCallback? = null
        // Being a companion field, the count is shared by every receiver instance. Only the timer
        // task sets it back to 0.
        private var pressCount = 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            val parcelableExtra: KeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) ?: return
            // Only events with action 1 are acted on. Any other action of these keys matches none
            // of the branches and is ignored.
            if (parcelableExtra.keyCode == 79 && parcelableExtra.action == 1) {
                // presses within one second are counted before acting on them
                if (++pressCount == 1) {
                    // Only the first press of a burst schedules the task. For example, three
                    // presses inside the second leave pressCount at 3, so the task sends message
                    // 3. A press after the task has run starts a new burst.
                    timer.schedule(PressTimerTask(), 1000L)
                }
            } else {
                if (parcelableExtra.keyCode in arrayOf(126, 127) && parcelableExtra.action == 1) {
                    if (parcelableExtra.keyCode == 126) {
                        trackEvent("earphone_action", "act" to "play")
                    } else {
                        trackEvent("earphone_action", "act" to "pause")
                    }
                    // Play and pause both send message 1, so the callback toggles whichever key
                    // was pressed.
                    handler.sendEmptyMessage(1)
                } else if (parcelableExtra.keyCode == 87 && parcelableExtra.action == 1) {
                    trackEvent("earphone_action", "act" to "next")
                    handler.sendEmptyMessage(2)

                } else if (parcelableExtra.keyCode == 88 && parcelableExtra.action == 1) {
                    trackEvent("earphone_action", "act" to "pre")
                    handler.sendEmptyMessage(3)
                }
            }
        }
    }


    // one press plays or pauses, two go to the next item, three or more to the previous one
    private inner class PressTimerTask : TimerTask() {
        override fun run() {
            try {
                if (pressCount == 1) {
                    handler.sendEmptyMessage(1)
                } else if (pressCount == 2) {
                    handler.sendEmptyMessage(2)
                } else if (pressCount >= 3) {
                    handler.sendEmptyMessage(3)
                }
                // The reset happens after the message is sent, so the next press schedules a fresh
                // task.
                pressCount = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface MediaControlCallback {
        fun onPlayOrPause()
        fun onNext()
        fun onPrevious()
    }
}
