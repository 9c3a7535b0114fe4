/*
 * Creates tasks from a stored record or a BtTaskParam and checks urls, producing a CheckResult.
 */
package app.download2;

import app.download.db.DbDownloadInfo;
import app.download3.ResultCallback;
import com.dravovio.dl.db.DownloadDatabase;
import download.bt.BtTaskBase;

/**
 * 创建任务和校验url类型
 */
public interface TaskFactory {

    BtTaskBase createTask(DbDownloadInfo downloadInfo, ResultCallback callback, DownloadDatabase downloadDatabase);

    /**
     * Kotlin suspend shape: the Continuation receives the CheckResult, and the Object return is
     * either the result or a suspension marker.
     */
    Object checkUrl(String url, kotlin.coroutines.Continuation<? super CheckResult> continuation);

    Object checkBtUrl(String url, boolean forceType, kotlin.coroutines.Continuation<? super CheckResult> continuation);

    BtTaskBase createBtTask(BtTaskParam btTaskParam, ResultCallback callback, DownloadDatabase downloadDatabase);
}
