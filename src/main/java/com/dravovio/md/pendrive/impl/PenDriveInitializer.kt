package com.dravovio.md.pendrive.impl

import android.content.Context
import androidx.startup.Initializer

/**
 * Starts the USB pen-drive watch with the app (androidx.startup, as the app's other services):
 * nothing else set PenDriveManager up.
 */
class PenDriveInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        PenDriveManager.init(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
