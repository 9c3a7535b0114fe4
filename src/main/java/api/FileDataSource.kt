package api

import app.context.AppContextHolder
import app.download2.DownloadInterceptor
import app.download2.DownloadTask
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The disk API's marker on download requests: a request of a download task goes out as the app's own
 * (X-Requested-With: the package name), as the netdisk file server expects (DownloadWhilePlay sets the
 * same header on its proxy URLs). A header the task already carries is kept.
 */
class FileDataSource : DownloadInterceptor() {
    override fun interceptWithTask(chain: Interceptor.Chain, task: DownloadTask?): Response {
        val request = chain.request()
        if (task == null || request.header("X-Requested-With") != null) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder().header("X-Requested-With", AppContextHolder.getAppContext().packageName).build()
        )
    }
}
