package com.dravovio.ff.app.player.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Calls [onChanged] whenever a wired headset is plugged in or pulled out, while registered. The
 * sticky broadcast delivered on registration (the current state) is not reported.
 */
class HeadSetPlugReceiver(private val context: Context, private val onChanged: () -> Unit) : BroadcastReceiver() {
    private var registered = false

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_HEADSET_PLUG == intent.action && !isInitialStickyBroadcast) {
            onChanged()
        }
    }

    fun register() {
        if (!registered) {
            context.registerReceiver(this, IntentFilter(Intent.ACTION_HEADSET_PLUG))
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }
}
