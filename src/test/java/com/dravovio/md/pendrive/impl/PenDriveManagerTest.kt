package com.dravovio.md.pendrive.impl

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.storage.DiskInfo
import android.os.storage.IStorageManager
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import com.dravovio.app.AppStartup
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import pendrive.PenDriveDevice
import storage.StorageDeviceListener
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app starts the pen-drive watch; USB attach/detach reach its listeners after a rescan, which
 * lists the USB volumes anew.
 */
@RunWith(RobolectricTestRunner::class)
class PenDriveManagerTest {
    @get:Rule
    val dir = TemporaryFolder()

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

    @Test
    fun aDriveMountedAfterItsFirstScanIsListedAgainWithItsPath() {
        val app = RuntimeEnvironment.getApplication()
        val usb = Shadow.newInstanceOf(UsbDevice::class.java).also { ReflectionHelpers.setField(it, "mName", "/dev/bus/usb/001/002") }
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(usb, true)
        // the device's storage service: one FAT volume on a USB disk, not mounted yet
        val volume = VolumeInfo("public:8,1", VolumeInfo.TYPE_PUBLIC, DiskInfo("disk:8,0", DiskInfo.FLAG_USB), null)
        volume.fsUuid = "1234-ABCD"
        volume.fsType = "vfat"
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IStorageManager::class.java)) { _, _, _ -> arrayOf(volume) }
        ReflectionHelpers.setField(app.getSystemService(StorageManager::class.java), "mStorageManager", service)
        fun listed() = PenDriveManager.storageDevices.value?.singleOrNull() as PenDriveDevice?

        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        idleUntil { listed() != null }
        volume.path = dir.root.path
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        idleUntil { listed()?.mountPoint != null }

        assertEquals(dir.root, listed()?.mountPoint)
    }
}
