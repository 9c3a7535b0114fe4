/*
 * Singleton TaskFactory in front of an optional BT download module. The module counts as present
 * only when the static delegate is non-null and the static installed flag is true; neither is
 * assigned in this class. When present, each factory call goes to the delegate. When absent, URL
 * checks answer at once with a fixed not-installed CheckResult, plain task creation builds a local
 * BtDownloadTask and records it in a lazily created list, and BT-specific task creation throws.
 */
package download.bt;

import app.download.db.DbDownloadInfo;
import app.download2.BtTaskParam;
import app.download2.CheckResult;
import app.download2.TaskFactory;
import app.download3.ResultCallback;

import com.dravovio.dl.db.DownloadDatabase;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public final class BtDownloadManager implements TaskFactory {
    /**
     * Built on the first getTasks() call by TaskListFactory; Kotlin's lazy(initializer)
     * initializes under synchronization, so the list is created once.
     */
    public static final Lazy activeTasks$delegate;
    public static boolean installed;
    public static TaskFactory delegate;
    public static final BtDownloadManager INSTANCE = new BtDownloadManager();

    static {
        activeTasks$delegate = LazyKt.lazy(TaskListFactory.INSTANCE);
    }

    public final CheckResult notInstalledInfo() {
        return new CheckResult(-2, "not install bt module", "", -1L, "application/x-bittorrent", "");
    }

    public final List<BtDownloadTask> getTasks() {
        return (List) activeTasks$delegate.getValue();
    }

    @Override
    public BtTaskBase createTask(DbDownloadInfo dbDownloadInfo, ResultCallback taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        Intrinsics.checkNotNullParameter(dbDownloadInfo, "dbDownloadInfo");
        Intrinsics.checkNotNullParameter(taskInfoChangeListener, "taskInfoChangeListener");
        Intrinsics.checkNotNullParameter(downloadDatabase, "downloadDatabase");
        if (isInstalled()) {
            TaskFactory task = delegate;
            Intrinsics.checkNotNull(task);
            return task.createTask(dbDownloadInfo, taskInfoChangeListener, downloadDatabase);
        }
        // tasks created without the BT module are tracked here
        BtDownloadTask task2 = new BtDownloadTask(dbDownloadInfo, taskInfoChangeListener, downloadDatabase);
        getTasks().add(task2);
        return task2;
    }

    @Override
    public Object checkUrl(String url, Continuation<? super CheckResult> continuation) {
        // Returning a plain value instead of suspending completes the coroutine call immediately,
        // so callers get the not-installed result without any delegate involved.
        if (!isInstalled()) {
            return notInstalledInfo();
        }
        TaskFactory taskFactory = delegate;
        Intrinsics.checkNotNull(taskFactory);
        return taskFactory.checkUrl(url, continuation);
    }

    @Override
    public Object checkBtUrl(String url, boolean isMagnet, Continuation<? super CheckResult> continuation) {
        if (!isInstalled()) {
            return notInstalledInfo();
        }
        TaskFactory taskFactory = delegate;
        Intrinsics.checkNotNull(taskFactory);
        return taskFactory.checkBtUrl(url, isMagnet, continuation);
    }

    public boolean isInstalled() {
        return delegate != null && installed;
    }

    @Override
    public BtTaskBase createBtTask(BtTaskParam taskParam, ResultCallback taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        Intrinsics.checkNotNullParameter(taskParam, "taskParam");
        Intrinsics.checkNotNullParameter(taskInfoChangeListener, "taskInfoChangeListener");
        Intrinsics.checkNotNullParameter(downloadDatabase, "downloadDatabase");
        // Unlike createTask, there is no local fallback here: without the module this throws
        // IllegalStateException.
        checkInstalled();
        TaskFactory taskFactory = delegate;
        Intrinsics.checkNotNull(taskFactory);
        return taskFactory.createBtTask(taskParam, taskInfoChangeListener, downloadDatabase);
    }

    public final void checkInstalled() {
        if (!isInstalled()) {
            throw new IllegalStateException("Not install BT download library!".toString());
        }
    }
}
