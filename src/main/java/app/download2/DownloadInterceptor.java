/*
 * Base OkHttp interceptor that links a request to its download task. A String request tag is
 * looked up as a task key through DownloadDispatcher, and subclasses receive that task's info, or
 * null, in interceptWithTask.
 */
package app.download2;

import com.dravovio.dl.DownloadDispatcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;


/**
 * 封装 OkHttp Interceptor，根据请求 tag 找到对应的下载任务
 */
public abstract class DownloadInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        DownloadTask requestTask = null;
        Object tag = chain.request().tag();
        // A missing tag or one of another type counts as no key, and an unknown key also leaves
        // requestTask null.
        if (!(tag instanceof String)) {
            tag = null;
        }
        String uuid = (String) tag;
        if (uuid != null) {
            app.download3.DownloadTask task = DownloadDispatcher.INSTANCE.getTaskByKey(uuid);
            if (task != null) {
                requestTask = task.getTaskInfo();
            }
        }
        return interceptWithTask(chain, requestTask);
    }

    /**
     * @param requestTask 当前请求对应的任务，可能为空
     */
    public abstract Response interceptWithTask(Chain chain, DownloadTask requestTask) throws IOException;
}
