package rpc

import android.util.Xml
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.xmlpull.v1.XmlPullParser

/**
 * XML-RPC client of the subtitle service. Calls go to [endpoint] (a setting: tests point it at a
 * loopback stand-in) with the user agent chosen by [selectUserAgent]. Values: String, Int/Long,
 * Boolean, Double, Map (struct), List/Array (array) and null (nil).
 */
object RpcClient {

    @JvmStatic
    var endpoint = "https://api.opensubtitles.org/xml-rpc"

    @JvmStatic
    var userAgent = ""
        private set

    @JvmStatic
    fun selectUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    /** Sends one method call and returns the decoded result; a fault or an HTTP error throws. */
    @JvmStatic
    @Throws(IOException::class)
    fun call(method: String, vararg params: Any?): Any? {
        val body = StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>").append(method).append("</methodName><params>")
        for (param in params) {
            body.append("<param>")
            writeValue(body, param)
            body.append("</param>")
        }
        body.append("</params></methodCall>")
        val conn = URL(endpoint).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8")
            conn.setRequestProperty("User-Agent", userAgent)
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            if (conn.responseCode != 200) {
                throw IOException("HTTP " + conn.responseCode)
            }
            val parser = Xml.newPullParser()
            conn.inputStream.use { input ->
                parser.setInput(input, "UTF-8")
                var fault = false
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    if (parser.name == "fault") fault = true
                    if (parser.name == "value") {
                        val value = readValue(parser)
                        if (fault) throw IOException("fault " + value)
                        return value
                    }
                }
            }
            return null
        } finally {
            conn.disconnect()
        }
    }

    private fun writeValue(sb: StringBuilder, value: Any?) {
        if (value is Array<*>) {
            writeValue(sb, value.asList())
            return
        }
        sb.append("<value>")
        when (value) {
            null -> sb.append("<nil/>")
            is Boolean -> sb.append("<boolean>").append(if (value) 1 else 0).append("</boolean>")
            is Int, is Long, is Short -> sb.append("<int>").append(value).append("</int>")
            is Number -> sb.append("<double>").append(value).append("</double>")
            is Map<*, *> -> {
                sb.append("<struct>")
                for ((k, v) in value) {
                    sb.append("<member><name>").append(escape(k.toString())).append("</name>")
                    writeValue(sb, v)
                    sb.append("</member>")
                }
                sb.append("</struct>")
            }
            is Iterable<*> -> {
                sb.append("<array><data>")
                for (v in value) writeValue(sb, v)
                sb.append("</data></array>")
            }
            else -> sb.append("<string>").append(escape(value.toString())).append("</string>")
        }
        sb.append("</value>")
    }

    private fun escape(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** The parser stands on a value start tag; returns with it on the matching end tag. */
    private fun readValue(p: XmlPullParser): Any? {
        var result: Any? = ""
        var typed = false
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.eventType == XmlPullParser.TEXT && !typed) {
                // a value without a type tag is a string
                result = p.text
            } else if (p.eventType == XmlPullParser.START_TAG) {
                typed = true
                result = when (p.name) {
                    "int", "i4", "i8" -> p.nextText().trim().toLong()
                    "boolean" -> p.nextText().trim() == "1"
                    "double" -> p.nextText().trim().toDouble()
                    "nil" -> null.also { p.next() }
                    "struct" -> readStruct(p)
                    "array" -> readArray(p)
                    else -> p.nextText()
                }
            }
        }
        return result
    }

    private fun readStruct(p: XmlPullParser): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        var name = ""
        while (!(p.next() == XmlPullParser.END_TAG && p.name == "struct")) {
            if (p.eventType != XmlPullParser.START_TAG) continue
            if (p.name == "name") name = p.nextText().trim()
            else if (p.name == "value") map[name] = readValue(p)
        }
        return map
    }

    private fun readArray(p: XmlPullParser): List<Any?> {
        val list = ArrayList<Any?>()
        while (!(p.next() == XmlPullParser.END_TAG && p.name == "array")) {
            if (p.eventType == XmlPullParser.START_TAG && p.name == "value") list.add(readValue(p))
        }
        return list
    }
}
