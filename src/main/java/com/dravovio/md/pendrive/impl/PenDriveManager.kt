/*
 * Tracks USB storage volumes and publishes them as a LiveData list and to registered listeners.
 * init registers a broadcast receiver; on each USB attach or detach it restarts one background
 * query job, waits for it, then calls the listeners on the main thread. The query reads volume and
 * disk details from StorageManager by reflection. It retries with growing delays until it finds as
 * many drives as there are attached USB devices, and it replaces the device map only when the
 * result differs. init must run before anything else, because both managers are lateinit.
 */
package com.dravovio.md.pendrive.impl

import analytics.EventTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.storage.StorageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.AppContextHolder
import app.io.IoScopes
import app.util.PLog
import java.io.File
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pendrive.PenDriveDevice
import app.documents.StorageDevice
import storage.StorageDeviceListener

object PenDriveManager {
    private lateinit var usbManager: UsbManager
    private var queryJob: Job? = null
    /**
     * Number of USB devices seen after the last handled broadcast; an attach is tracked as an
     * event only when the current count differs from it.
     */
    private var deviceCount = 0

    /**
     * Compared against the volume's fs type lowercased with Locale.ENGLISH; an unreadable volume
     * of one of these types is reported as "format" and still kept.
     */
    private var supportedFsTypes = listOf("fat", "fat12", "fat16", "fat32", "vfat", "ffs", "hfs", "hpfs", "jfs", "ltfs",
        "lustre", "lustre", "ocfs", "ocfs2", "pramfs")

    private fun isSupportedFsType(fsType: String) = fsType.lowercase(Locale.ENGLISH) in supportedFsTypes
    /**
     * Keyed by fsUuid in the order of the latest scan; the whole map is swapped for a new one
     * rather than edited, so readers never see it half-built.
     */
    private var devices: Map<String, PenDriveDevice> = linkedMapOf()
    private val listeners: MutableList<StorageDeviceListener> = arrayListOf()

    private val devicesLiveData: MutableLiveData<List<StorageDevice>> = MutableLiveData()

    private val usbReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            IoScopes.INSTANCE.dispatcher.launch {
                when (intent.action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        PLog.debug("xmedia", "action_usb_device_attached")
                        // Detach never sends this event, and the count is refreshed at the end of
                        // every handled broadcast.
                        if (deviceCount != usbManager.deviceList.size) {
                            EventTracker.event("external_storage").put("act", "attached").send()
                        }
                        relaunchQueryJob()
                        // join returns when the scan finishes or when a newer broadcast cancels
                        // it, so listeners run after the fresh device map has been stored or the
                        // scan has been dropped.
                        queryJob?.join()
                        withContext(Dispatchers.Main) {
                            listeners.forEach { it.onAttached() }
                        }
                    }
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        PLog.debug("xmedia", "action_usb_device_detached")
                        relaunchQueryJob()
                        queryJob?.join()
                        withContext(Dispatchers.Main) {
                            listeners.forEach { it.onDetached() }
                        }
                    }
                }
                // This runs for every broadcast, including actions the when does not match.
                deviceCount = usbManager.deviceList.size
            }
        }
    }

    private lateinit var storageManager: StorageManager

    /** The USB storage devices found, oldest first. */
    val storageDevices: LiveData<List<StorageDevice>>
        get() = devicesLiveData

    /**
     * Starts watching USB storage: registers the attach/detach receiver and lists the volumes once
     * (nothing did, so the receiver and the managers were never set up).
     */
    fun init(context: Context) {
        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED).apply { addAction(UsbManager.ACTION_USB_DEVICE_DETACHED) }
        // usbManager and storageManager are assigned first, since the receiver and the query job
        // read them.
        ContextCompat.registerReceiver(context, usbReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        deviceCount = usbManager.deviceList.size
        relaunchQueryJob()
    }

    fun addListener(listener: StorageDeviceListener) {
        listeners.add(listener)
    }

    private fun relaunchQueryJob() {
        // Cancelling the previous scan means rapid plug events collapse into the latest one; the
        // isActive check inside the callback drops results from a cancelled scan.
        queryJob?.cancel()
        queryJob = IoScopes.INSTANCE.dispatcher.launch {
            // 每次有usb插拔事件时，重新查询所有设备
            scanUsbDeviceList { newDevices ->
                if (isActive) {
                    val newDeviceMap = linkedMapOf<String, PenDriveDevice>()
                    // The callback can fire several times per scan with a growing list, so the map
                    // is rebuilt from scratch each time.
                    newDevices.forEach {
                        // Reuse the instance already held for this fsUuid while its mount path is
                        // the same, so a rescan keeps the same device object; new volumes and
                        // volumes mounted since get the freshly built one.
                        newDeviceMap[it.fsUuid] = devices[it.fsUuid]?.takeIf { old -> old.mountPoint == it.mountPoint } ?: it
                    }
                    // 没变化跳过
                    if (devices != newDeviceMap) {
                        // The comparison uses Map equality, so a callback that yields the same
                        // keys with equal values posts nothing.
                        devices = newDeviceMap
                        // postValue is used because this runs off the main thread; the sorted list
                        // is ordered by ascending timestamp.
                        devicesLiveData.postValue(sortDevices())
                    }
                }
            }
        }
    }

    /**
     * 扫描所有可用设备，结果通过 listener 回调
     */
    private suspend fun scanUsbDeviceList(listener: (List<PenDriveDevice>) -> Unit) {
        withContext(Dispatchers.IO) {
            val results: MutableList<PenDriveDevice> = mutableListOf()
            // Below API 23 the listener gets an empty list and no reflection is attempted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener(results)
                return@withContext
            }
            try {
                // 最多尝试 7 次
                var retry = 0
                // At most 7 passes (retry 0 to 6). For example, with one USB device attached and
                // no volume listed yet, results stays at size 0, which is not 1, so the loop waits
                // and tries again. With retry 3, the delay is 2^3 = 8, times 1000, which is 8000
                // ms.
                while (results.size != usbManager.deviceList.size && retry < 7 && isActive) {
                    if (retry > 0) {
                        // 2 4 8 16 32 64 秒
                        delay(2.0.pow(retry.toDouble()).toLong() * 1000)
                    }
                    results.clear()
                    // 通过反射读取隐藏的 VolumeInfo / DiskInfo 信息
                    val getVolumesMethod = StorageManager::class.java.getDeclaredMethod("getVolumes")
                    val volumeInfoClass = Class.forName("android.os.storage.VolumeInfo")
                    val getDiskMethod = volumeInfoClass.getDeclaredMethod("getDisk")
                    val fsUuidField = volumeInfoClass.getDeclaredField("fsUuid")
                    val fsLabelField = volumeInfoClass.getField("fsLabel")

                    val fsTypeField = volumeInfoClass.getDeclaredField("fsType")
                    val pathField = volumeInfoClass.getDeclaredField("path")
                    val diskInfoClass= Class.forName("android.os.storage.DiskInfo")
                    val flagsField = diskInfoClass.getField("flags")

                    val volumes = getVolumesMethod.invoke(storageManager) as List<*>
                    for (volume in volumes) {
                        // Volumes without a disk, or whose disk flags are not an Int, are skipped.
                        // The next check keeps only disks whose flags have the bit valued 8 set.
                        val diskInfo = getDiskMethod.invoke(volume) ?: continue
                        val flags = flagsField.get(diskInfo) as? Int ?: continue
                        if (!(flags and 8 != 0)) {
                            continue
                        }
                        val fsUuid = fsUuidField.get(volume)
                        val fsLabel = fsLabelField.get(volume)
                        val pathString = pathField.get(volume) as? String
                        val path = pathString?.let { File(it) }
                        val fsType = fsTypeField.get(volume)
                        // Readability wins over the type check, so a readable volume of an
                        // unsupported type is still reported as "read".
                        val canAccessFileSystem = path?.let { it.exists() && it.isDirectory && it.canRead() } ?: false
                        val state = when {
                            canAccessFileSystem -> { // 当前是否可读
                                "read"
                            }
                            fsType is String && isSupportedFsType(fsType) -> { // 支持的类型格式化
                                "format"
                            }
                            fsType == null -> { // 未识别
                                "no_type"
                            }
                            else -> {
                                "other"
                            }
                        }
                        // Sent for every volume that passes the disk check, before filtering. A
                        // volume reported as "other" is exactly the one the following check skips.
                        EventTracker.event("usb_scan").put("state", (fsType as? String) ?: "").put("reason", state).send()
                        // 只保留可读、未识别或支持格式化的设备
                        if (!(fsType == null || fsType is String && isSupportedFsType(fsType) || canAccessFileSystem)) {
                            continue
                        }
                        // A volume whose fsUuid is not a String is dropped, since that string is
                        // the map key.
                        if (fsUuid is String) {
                            val name = if (fsLabel is String && fsLabel.isNotEmpty()) {
                                fsLabel
                            } else {
                                "USB drive"
                            }
                            // The current time is taken when the object is built, but a device
                            // reused from the earlier map keeps its own object.
                            results += PenDriveDevice(AppContextHolder.getContext(), fsUuid, name,
                                System.currentTimeMillis(), path, fsType as? String)
                            listener(results)
                        }
                    }
                    retry++
                }
            } catch (e: Exception) {
                // Any reflection failure ends all remaining retries; the line below still delivers
                // whatever this pass had collected.
                PLog.errorWithThrowable("xmedia", "reflection pen drive path error!!!!", e)
            }
            // The final call also covers scans that found nothing, so the device map is cleared
            // when every drive is gone.
            listener(results)
        }
    }

    /**
     * Sorts by timestamp ascending, so the earliest-built devices come first.
     */
    private fun sortDevices(): List<PenDriveDevice>
        = devices.values.toList().sortedWith(kotlin.Comparator { a: StorageDevice, b: StorageDevice -> a.timestamp.compareTo(b.timestamp) })

}
