/*
 * Enumerates five ad formats, each with a locale-independent lowercase name, and lists all of them
 * in declaration order.
 */
package ads3

import java.util.Locale

enum class AdType {
    NATIVE,
    BANNER,
    REWARD,
    INTERSTITIAL,
    OPEN_AD;

    fun toLowerName(): String {
        return name.lowercase(Locale.ROOT)
    }

    companion object {
        fun allTypes() = arrayOf(
            NATIVE, BANNER, REWARD, INTERSTITIAL, OPEN_AD
        )
    }
}
