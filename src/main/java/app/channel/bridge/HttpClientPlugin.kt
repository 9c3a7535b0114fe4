/*
 * Serves HTTP GET, form POST and raw-body POST requests sent from Flutter over a Pigeon channel,
 * running them all on one OkHttpClient built once in init from NetworkManager's config and
 * AppSettings. Each request method turns the Dart maps into query parameters, form fields or
 * headers, enqueues the call asynchronously and routes the OkHttp callback into handleFailure or
 * handleResponse. Both handlers answer through callback.success with an HttpResponse2 whose status
 * is ok, serverError, httpFailed or invalidData, so transport and parsing problems reach Dart as
 * data rather than as errors. The interceptor chain, SSL setup and timeouts are fixed for the
 * plugin's lifetime, because the client is never rebuilt.
 */
package app.channel.bridge

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.dravovio.nw.utils.CustomHostnameVerifier

import api.ParamsInterceptor
import api.RequestInterceptor

import app.config2.AppSettings
import app.ext.JsonConverter
import app.retry.SslHelper
import app.util.PLog
import app.util3.JsonUtils

import download.DeviceInfo

import io.flutter.embedding.engine.plugins.FlutterPlugin

import fileup.pigeon.HttpClientHandlers
import fileup.pigeon.HttpClientPigeon

import http.OkHttpEventReporter

import network.NetworkManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import interceptors.CommonParamsInterceptor
import interceptors.DecryptInterceptor
import interceptors.ErrorInterceptor
import interceptors.HeaderInterceptor
import interceptors.LoggingInterceptor
import interceptors.TraceInterceptor

import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpClientPlugin : FlutterPlugin, HttpClientPigeon.HttpClientApi {

    /**
     * Shared by get, post and postBody, so every request goes through the same interceptors,
     * timeouts and connection pool.
     */
    private val client: OkHttpClient

    init {
        client = OkHttpClient.Builder().apply {
            // OkHttp runs application interceptors in the order they are added on the way out and
            // in reverse on the way back, so the position of each add below matters; interceptors
            // supplied by NetworkManager's config sit between RequestInterceptor and
            // HeaderInterceptor, and TraceInterceptor, added last, is closest to the network.
            addInterceptor(CommonParamsInterceptor())
            addInterceptor(RequestInterceptor())
            NetworkManager.requireConfig().interceptors?.forEach {
                addInterceptor(it)
            }
            addInterceptor(HeaderInterceptor())
            addInterceptor(ParamsInterceptor())
            if (AppSettings.isApiDataEncoded()) {
                addInterceptor(LoggingInterceptor())
            }
            addInterceptor(ErrorInterceptor())
            // Added after ErrorInterceptor, so on the way back DecryptInterceptor handles the
            // response before ErrorInterceptor sees it; it is added only when encoding is on and
            // the config has a stringResolver.
            if (AppSettings.isApiDataEncoded()) {
                NetworkManager.requireConfig().stringResolver?.also {
                    addInterceptor(DecryptInterceptor(it, OkHttpEventReporter.getInstance()))
                }
            }
            addInterceptor(TraceInterceptor())
            // When the config does not use system SSL, a custom trust manager and socket factory
            // replace the defaults; if creation throws or yields a null factory, the default
            // factory stays, but the custom hostname verifier is still installed.
            if (!NetworkManager.requireConfig().useSystemSsl()) {
                try {
                    val trustManager = SslHelper.createTrustManager()
                    val sslSocket = SslHelper.createSocketFactory(trustManager)
                    if (sslSocket != null) {
                        sslSocketFactory(sslSocket, trustManager)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                hostnameVerifier(CustomHostnameVerifier())
            }
            // The same 60-second limit applies separately to connecting, to reads and to writes.
            val sec: Long = 60
            connectTimeout(sec, TimeUnit.SECONDS)
            readTimeout(sec, TimeUnit.SECONDS)
            writeTimeout(sec, TimeUnit.SECONDS)
            eventListenerFactory(OkHttpEventReporter.getInstance().factory)
        }.build()
    }

    override fun get(
        url: String,
        headers: MutableMap<String, String>?,
        params: MutableMap<String, Any>?,
        callback: HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>
    ) {
        // Appends each param as a query parameter through toString() and keeps any query already
        // in url, so "/a?x=1" with {page: 2} becomes "/a?x=1&page=2"; an unparseable url yields
        // null.
        val httpUrl = url.toHttpUrlOrNull()?.let {
            val builder = it.newBuilder()
            params?.forEach { (key, value) ->
                builder.addQueryParameter(key, value.toString())
            }
            builder.build()
        }
        // A bad url is reported through onError, while network failures come back through success
        // with httpFailed.
        if (httpUrl == null) {
            callback?.onError(IllegalStateException("url error  url-> $url"))
            return
        }
        val headers = buildHeaders(headers)
        val build = Request.Builder().get().url(httpUrl).headers(headers).build()
        client.newCall(build).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handleFailure(callback, e)
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, callback)
            }
        })
    }

    /**
     * Hands NetworkManager's config params to Dart through an unchecked cast to a mutable map.
     */
    override fun getBaseParams(): MutableMap<String, Any> {
        return NetworkManager.getConfigParams() as MutableMap<String, Any>
    }

    override fun post(
        url: String,
        headers: MutableMap<String, String>?,
        params: MutableMap<String, Any>?,
        callback: HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>
    ) {
        // Each param becomes a URL-encoded form field through toString(); with no params the form
        // body is empty, but the request is still a POST.
        val formBody = FormBody.Builder().apply {
            params?.forEach { (key, value) ->
                add(key, value.toString())
            }
        }.build()
        val headers = buildHeaders(headers)
        val request = Request.Builder().url(url).headers(headers).post(formBody).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handleFailure(callback, e)
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, callback)
            }
        })
    }

    override fun postBody(
        url: String,
        headers: MutableMap<String, String>?,
        params : MutableMap<String, Any>?,
        httpBody: ByteArray,
        callback: HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>
    ) {
        // Builds the URL the same way as get: params become query parameters, and the raw bytes go
        // in the body.
        val httpUrl = url.toHttpUrlOrNull()?.let {
            val builder = it.newBuilder()
            params?.forEach { (key, value) ->
                builder.addQueryParameter(key, value.toString())
            }
            builder.build()
        }
        if (httpUrl == null) {
            throw IllegalStateException("url error  url-> $url")
        }
        val headers = buildHeaders(headers)
        val build = Request.Builder()
            .url(httpUrl)
            .headers(headers)
            .post(httpBody.toRequestBody(null))
            .build()
        client.newCall(build).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handleFailure(callback, e)
            }

            override fun onResponse(call: Call, response: Response) {
                handleResponse(response, callback)
            }
        })
    }

    override fun addBaseParams(params: MutableMap<String, Any>) {
        // Values are turned into strings with toString() before DeviceInfo gets them, so an Int 3
        // becomes "3".
        DeviceInfo.instance.addKeyValues(params.mapValues { it.value.toString() })
    }

    /**
     * Numbers are read with asInt and numeric strings with toInt(), so both 1 and "1" give 1;
     * null, objects, arrays, booleans and non-numeric strings fall back to default, and only the
     * last case is logged.
     */
    private fun parseIntValue(
        elements: JsonElement?,
        default: Int
    ): Int {
        if (elements == null || !elements.isJsonPrimitive)
            return default
        val primitive = elements as JsonPrimitive
        if (primitive.isNumber)
            return primitive.asInt
        if (primitive.isString)
            try {
                return primitive.asString.toInt()
            } catch (e: NumberFormatException) {
                PLog.errorWithThrowable(TAG, "configValue is $elements and asInt error", e)
            }
        return default
    }

    /**
     * Only string primitives are returned; a numeric msg such as 5, or a missing one, yields
     * default.
     */
    private fun parseStringValue(
        elements: JsonElement?,
        default: String
    ): String {
        if (elements == null || !elements.isJsonPrimitive)
            return default
        val primitive = elements as JsonPrimitive
        if (primitive.isString) {
            return primitive.asString
        }
        return default
    }
    /**
     * A null map gives empty headers; Headers.Builder.add throws on names or values with
     * characters that HTTP headers do not allow.
     */
    private fun buildHeaders(
        headers : MutableMap<String, String>?
    ): Headers {
        return Headers.Builder().apply {
            headers?.forEach {
                add(it.key, it.value)

            }
        }.build()
    }

    /**
     * Network failures become a normal success reply with httpFailed, error code -1 and the
     * exception message, which is empty when there is none.
     */
    private fun handleFailure(callback: HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>?, e: IOException?) {
        val r = HttpClientPigeon.HttpResponse2().apply {
            setStatus(HttpClientPigeon.HttpStatus.httpFailed)
            setErrorCode(-1)
            setMsg(e?.message.orEmpty())
        }
        callback?.success(r)
    }

    // Gson type of the top-level JSON object in a response body
    private class JsonMapType : TypeToken<Map<String, JsonElement>>()

    private fun handleResponse(
        response: Response,
        callback: HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>?
    ) {
        /**
         * Declared outside the try so the catch can log the raw body.
         */
        var responseString : String? = null
        try {
            val r = HttpClientPigeon.HttpResponse2()
            // string() reads the whole body and closes it, so the body can be read only once.
            responseString = response.body?.string()
            val type = JsonMapType().type
            // JSON is parsed before the status code is checked, so a non-JSON body throws into the
            // catch and gives invalidData even for non-2xx codes; a null or empty body parses to
            // null.
            val map = JsonUtils.gson.fromJson<Map<String, JsonElement>>(responseString, type)
            val code = response.code

            when (code) {
                in 200..<300 -> {
                    // A 2xx reply with no body is invalidData rather than ok.
                    if (responseString.isNullOrEmpty()) {
                        r.apply {
                            setStatus(HttpClientPigeon.HttpStatus.invalidData)
                            setErrorCode(-1)
                        }
                    } else {
                        // The JSON status field decides the outcome: 1 maps to ok, and any other
                        // value, including a missing one that defaults to 0, maps to serverError;
                        // the value is also sent as errorCode. For example,
                        // {"status":"3","msg":"busy"} gives serverError, errorCode 3 and msg
                        // "busy".
                        val status = parseIntValue(map["status"], 0)
                        r.apply {
                            setStatus(if (status == 1) HttpClientPigeon.HttpStatus.ok else HttpClientPigeon.HttpStatus.serverError)
                            setErrorCode(status.toLong())
                            msg = parseStringValue(map["msg"], "")
                            data = JsonConverter.toPlainObject(map["data"])
                        }
                    }
                }

                else -> {
                    // A non-2xx code is passed through as errorCode with httpFailed, so a 404
                    // gives errorCode 404.
                    r.apply {
                        setStatus(HttpClientPigeon.HttpStatus.httpFailed)
                        setErrorCode(code.toLong())
                    }
                }
            }
            callback?.success(r)
        } catch (e: Exception) {
            PLog.error(TAG, response.request.url.toString() + " \n " + responseString)
            PLog.errorWithThrowable(TAG, "HttpClientPlugin response error ->", e)
            callback?.success(
                HttpClientPigeon.HttpResponse2.HttpResponseBuilder()
                    .setErrorCode(- 1L)
                    .setStatus(HttpClientPigeon.HttpStatus.invalidData)
                    .build()
            )
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this instance as the Pigeon handler on the engine's messenger; detaching
        // passes null to unregister it.
        HttpClientHandlers.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        HttpClientHandlers.setUp(binding.binaryMessenger, null)
    }

    companion object {
        private const val TAG = "HttpClientPlugin"
    }
}
