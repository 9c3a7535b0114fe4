package com.dravovio.ff.app.player.core.controller.subtitle.ui

import com.dravovio.subt.language.SubLanguage
import java.util.Locale

// Orders languages by the first letter of their name; empty names sort as "#".
class LanguageNameComparator : Comparator<SubLanguage> {

    /**
     * Both arguments are force-unwrapped, so a null language throws. Only the first lowercased
     * character is compared, so names sharing a first letter compare equal and keep their loaded
     * order under a stable sort.
     */
    override fun compare(a: SubLanguage?, b: SubLanguage?): Int {
        val sNa = if (a!!.languageName.isNotEmpty()) a.languageName.lowercase(Locale.getDefault()).first().toString() else "#"
        val sNb = if (b!!.languageName.isNotEmpty()) b.languageName.lowercase(Locale.getDefault()).first().toString() else "#"
        return compareValues(sNa, sNb)
    }
}
