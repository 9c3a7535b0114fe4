package app.norvador

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager

/**
 * Where and how the floating window sits: gravity, pixel format ([type]), window flags ([anchor]),
 * size and position, and whether it can be dragged.
 */
class FloatLayoutParams(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val x: Int = 0,
    @JvmField val y: Int = 0,
    @JvmField val gravity: Int = Gravity.TOP or Gravity.START,
    @JvmField val type: Int = PixelFormat.TRANSLUCENT,
    @JvmField val anchor: Int = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
    @JvmField val isDraggable: Boolean = true
)
