package app.subtitle3

import android.os.Handler
import android.os.Looper
import app.config4.ConfigManager
import com.dravovio.subt.language.SubLanguage
import com.dravovio.subt.model.OSubtitle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The subtitle service's REST search: GET <baseUrl>/search/query-<query>/sublanguageid-<ids>,
 * answered with a JSON array of subtitles (OSubtitle's keys). baseUrl is a setting (tests point it
 * at a loopback stand-in); the user agent is the first of the configured list. The callback runs
 * on the main thread; an HTTP error or an unreadable answer is a failure.
 */
object RestSubtitleSource : SubtitleProvider {

    @JvmStatic
    var baseUrl = "https://rest.opensubtitles.org"

    override fun search(queryKey: String, languages: List<SubLanguage>, callBack: (List<OSubtitle>, Boolean) -> Unit) {
        val userAgents = ConfigManager.getFunction("player_ui", "subtitle")
            .getObject<List<String>>("user_agent_list", object : TypeToken<List<String>>() {}.type, listOf("PLAYit"))
        Thread {
            var result: List<OSubtitle>? = null
            var conn: HttpURLConnection? = null
            try {
                val url = baseUrl + "/search/query-" + URLEncoder.encode(queryKey.lowercase(), "UTF-8") +
                        "/sublanguageid-" + languages.joinToString(",") { it.idSubLanguage }
                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15000
                conn.readTimeout = 15000
                conn.setRequestProperty("X-User-Agent", userAgents?.firstOrNull() ?: "")
                if (conn.responseCode == 200) {
                    val json = conn.inputStream.bufferedReader().use { it.readText() }
                    result = Gson().fromJson<List<OSubtitle>>(json, object : TypeToken<List<OSubtitle>>() {}.type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            Handler(Looper.getMainLooper()).post { callBack(result ?: ArrayList(), result != null) }
        }.start()
    }
}
