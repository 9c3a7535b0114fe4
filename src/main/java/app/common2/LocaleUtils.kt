package app.common2

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language override (chosen in the Flutter UI, stored as "kLocaleKey"): contexts are
 * wrapped with it, and configurations get it on a change. No override keeps the system locale.
 */
object LocaleUtils {
    private var overrideLanguage: String? = null

    @JvmStatic
    fun setOverrideLanguage(languageCode: String?) {
        overrideLanguage = languageCode
    }

    /** The override locale, or the default locale when none is set. */
    fun getOverrideLocale(): Locale {
        val language = overrideLanguage
        return if (language.isNullOrEmpty()) Locale.getDefault() else Locale.forLanguageTag(language.replace('_', '-'))
    }

    fun updateContextIfNeed(base: Context): Context {
        if (overrideLanguage.isNullOrEmpty()) return base
        val config = Configuration(base.resources.configuration)
        config.setLocale(getOverrideLocale())
        return base.createConfigurationContext(config)
    }

    @JvmStatic
    fun updateContextForActivity(base: Context): Context = updateContextIfNeed(base)

    fun applyLocale(context: Context, newConfig: Configuration) {
        if (overrideLanguage.isNullOrEmpty()) return
        newConfig.setLocale(getOverrideLocale())
    }
}
