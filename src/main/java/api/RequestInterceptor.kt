package api

import app.context.AppContextHolder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks the disk API's requests as the app's own (X-Requested-With: the package name), as the
 * server expects of netdisk calls.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("X-Requested-With") != null) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder().header("X-Requested-With", AppContextHolder.getAppContext().packageName).build()
        )
    }
}
