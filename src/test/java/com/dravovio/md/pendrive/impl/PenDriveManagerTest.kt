package com.dravovio.md.pendrive.impl

import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Looper
import com.dravovio.app.AppStartup
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.StorageDeviceListener
import java.util.concurrent.CopyOnWriteArrayList

/** The app starts the pen-drive watch; USB attach/detach reach its listeners after a rescan. */
@RunWith(RobolectricTestRunner::class)
class PenDriveManagerTest {
    @Before
    fun startApp() {
        AppStartup.runInitializers()
    }

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun usbAttachAndDetachReachTheListeners() {
        val events = CopyOnWriteArrayList<String>()
        PenDriveManager.addListener(object : StorageDeviceListener {
            override fun onAttached() {
                events += "attached"
            }

            override fun onDetached() {
                events += "detached"
            }
        })
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        idleUntil { events.size == 1 }
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        idleUntil { events.size == 2 }
        assertEquals(listOf("attached", "detached"), events)
    }
}
