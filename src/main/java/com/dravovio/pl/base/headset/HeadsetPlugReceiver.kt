/*
 * Listens for headset plug broadcasts and registers HeadsetReceiver with the audio manager as the
 * media button receiver when the state extra is 1. Any other state unregisters it, so button
 * events reach HeadsetReceiver only between such broadcasts.
 */
package com.dravovio.pl.base.headset

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.context.AppContextHolder
import app.util.PLog

class HeadsetPlugReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_HEADSET_PLUG == intent.action) {
            val mAudioManager = AppContextHolder.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val componentName = ComponentName(AppContextHolder.appContext.packageName, HeadsetReceiver::class.java.name)
            // A missing state extra reads as 0 and takes the unregister branch. Only registration
            // failures are caught and logged.
            if (1 == intent.getIntExtra("state", 0)) {
                try {
                    mAudioManager.registerMediaButtonEventReceiver(componentName)
                } catch (e: Exception) {
                    PLog.error(HeadsetPlugReceiver::class.java.simpleName, e.message)
                }

            } else {
                mAudioManager.unregisterMediaButtonEventReceiver(componentName)
            }
        }
    }
}
