package app.equalizer

import android.content.Context
import android.media.audiofx.Equalizer

/**
 * Puts back the band levels the user set (the first five bands, kept as "slide1".."slide5" in the
 * "equalizer" preferences).
 */
fun loadBandLevels(equalizer: Equalizer, context: Context) {
    val prefs = context.getSharedPreferences("equalizer", Context.MODE_PRIVATE)
    val bands = minOf(equalizer.numberOfBands.toInt(), 5)
    for (i in 0 until bands) {
        val key = "slide${i + 1}"
        if (prefs.contains(key)) {
            equalizer.setBandLevel(i.toShort(), prefs.getInt(key, 0).toShort())
        }
    }
}
