package app.norvador

/**
 * Told when the floating window has been shown and when it has been removed.
 */
interface FloatCallback {
    fun onShow()

    fun onClose()
}
