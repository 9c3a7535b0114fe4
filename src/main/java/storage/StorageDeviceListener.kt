package storage

/** Told when a USB storage device is attached or detached (PenDriveManager). */
interface StorageDeviceListener {
    fun onAttached()

    fun onDetached()
}
