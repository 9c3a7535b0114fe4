/*
 * Contract for turning an interceptor chain into a new DownloadTask.
 */
package app.download2;

import download.interceptor.InterceptorChain;

/**
 * 用于生成下载任务
 */
public interface TaskCreator {
    DownloadTask toTask(InterceptorChain interceptor);
}
