/*
 * Builds one FileApi service the first time ApiClient is used, pointed at the base URL plus the
 * disk API prefix. Logging and decryption are both switched by the same isApiDataEncoded setting.
 * Interceptors are added in order: common parameters, RequestInterceptor, then
 * HostRewriteInterceptor. CommonParamsInterceptor rewrites POST form bodies so that each one
 * carries naid and token fields.
 */
package api

import app.channel.bridge.HostRewriteInterceptor
import app.common.UserManager
import app.config2.AppSettings
import app.config2.AppURL
import core.DeviceIdProvider
import app.net.ApiClientBuilder
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object ApiClient {
    val UTF8 = Charset.forName("UTF-8")
    val service: FileApi

    val apiService: FileApi
        get() = service

    init {
        service = ApiClientBuilder(AppURL.baseUrl + AppURL.DISK_API_PREFIX)
            .setLoggingEnabled(AppSettings.isApiDataEncoded())
            .setDecryptEnabled(AppSettings.isApiDataEncoded())
            .addInterceptor(CommonParamsInterceptor())
            .addInterceptor(RequestInterceptor())
            .addInterceptor(HostRewriteInterceptor())
            .build2<FileApi>(FileApi::class.java)
    }

    class CommonParamsInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val newRequest = addCommonParams(request)
            return chain.proceed(newRequest)
        }

        fun addCommonParams(orig: Request): Request {
            var request = orig
            val method = request.method
            // Non-POST requests and POST bodies that are not forms pass through unchanged.
            if (method == "POST" && request.body is FormBody) {
                val oldBody = request.body as FormBody

                val contentType = oldBody.contentType()
                val charset = if (contentType != null) contentType.charset() else null

                // Reuses the original body's charset, or null when it has no content type.
                val bodyBuilder = FormBody.Builder(charset)

                val user = UserManager.getCurrentUser()
                val token = if (user != null) user.token else null

                // The map keeps insertion order, so naid and token come first, then the original
                // fields. A form field named naid or token overwrites the common value in its
                // earlier slot. For example, body a=1, token=x becomes naid, token=x, a=1.
                // Repeated names keep only their last value.
                val commonParams = mutableMapOf(
                    "naid" to DeviceIdProvider.getNaid(),
                    "token" to token
                )

                for (i in 0..<oldBody.size) {
                    commonParams.put(oldBody.name(i), oldBody.value(i))
                }

                for ((key, value) in commonParams) {
                    // Null values are dropped, so with no current user no token field is sent
                    // unless the body already had one.
                    if (value == null) continue
                    bodyBuilder.add(key, value)
                }

                request = request.newBuilder()
                    .method(request.method, bodyBuilder.build())
                    .build()
            }
            return request
        }
    }
}
