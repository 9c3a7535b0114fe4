package common

import android.os.SystemClock
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.common2.dpToPx
import player.model.PlayerUiEntity

/**
 * A click listener that takes one tap per 500 ms, so a double tap does not open a page twice.
 */
fun View.setOnSingleTapListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 500) {
            lastClick = now
            listener(it)
        }
    }
}

/** This many dp in pixels. */
fun Int.dp(): Int = dpToPx(this)

/**
 * Pads the view by the system bars on the given sides: 1 left, 2 top, 4 right, 8 bottom (7 = the
 * top bar, 13 = the bottom bar, 5 = both sides), keeping the padding it had.
 */
fun View.applyInsetsPadding(sides: Int) {
    val left = paddingLeft
    val top = paddingTop
    val right = paddingRight
    val bottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        v.setPadding(
            left + if (sides and 1 != 0) bars.left else 0,
            top + if (sides and 2 != 0) bars.top else 0,
            right + if (sides and 4 != 0) bars.right else 0,
            bottom + if (sides and 8 != 0) bars.bottom else 0,
        )
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/** A video that can be played: it has a path or an id. */
fun isValid(entity: PlayerUiEntity?): Boolean {
    if (entity == null) return false
    return !entity.videoInfo.path.isNullOrEmpty() || entity.videoInfo.id.isNotEmpty()
}

/** Lifts the view above its sibling layers by this many pixels of elevation. */
fun View.setLayoutLevel(level: Int) {
    translationZ = level.toFloat()
}
