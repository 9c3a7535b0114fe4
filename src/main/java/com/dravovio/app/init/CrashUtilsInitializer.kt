package com.dravovio.app.init

import android.content.Context
import androidx.startup.Initializer
import com.dravovio.app.common.LocalCrashCatchHandler
import logging.crash.Logger2

/**
 * Starts crash and analytics logging (Logger2: crash reporter and log writer) and installs the
 * local crash handler. After activation: the reporter is keyed by the device id.
 */
class CrashUtilsInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        Logger2.init()
        LocalCrashCatchHandler.install()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(ActivationInitializer::class.java)
}
