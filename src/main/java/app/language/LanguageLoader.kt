package app.language

import android.content.Context
import com.dravovio.app.android.R
import com.dravovio.subt.language.SubLanguage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The languages subtitles can be searched in, read from the app's raw sub_languages list. */
object LanguageLoader {

    @JvmStatic
    fun loadLanguages(context: Context, callBack: (List<SubLanguage>) -> Unit) {
        val json = context.resources.openRawResource(R.raw.sub_languages).bufferedReader().use { it.readText() }
        callBack(Gson().fromJson<List<SubLanguage>>(json, object : TypeToken<List<SubLanguage>>() {}.type))
    }
}
