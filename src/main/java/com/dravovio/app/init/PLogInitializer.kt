package com.dravovio.app.init

import android.content.Context
import androidx.startup.Initializer
import app.util.LogPrinter
import app.util.PLog
import com.dravovio.app.FileUpApplication

/**
 * Installs PLog's printer: every message from level 1 (trace) up goes to FileUpApplication.LogTree,
 * which hands it to the crash logger.
 */
class PLogInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        PLog.install(
            LogPrinter.Builder()
                .setMinLevel(1)
                .addListener(FileUpApplication.LogTree())
                .build()
        )
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(CrashUtilsInitializer::class.java)
}
