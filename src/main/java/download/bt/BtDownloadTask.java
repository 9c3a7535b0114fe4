package download.bt;

import app.download.datasource.DataSource;
import app.download.db.DbDownloadInfo;
import app.download2.DownloadError;
import app.download2.DownloadTask;
import app.download3.ResultCallback;
import com.dravovio.dl.db.DownloadDatabase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The task BtDownloadManager makes for a torrent row while no BT module is installed: it keeps the
 * row (so the list still shows it) and fails with "not install bt module" when started.
 */
public final class BtDownloadTask extends BtTaskBase {
    private final DbDownloadInfo downloadInfo;
    private final DownloadTask taskInfo;

    public BtDownloadTask(DbDownloadInfo downloadInfo, ResultCallback taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        super(taskInfoChangeListener, downloadDatabase);
        this.downloadInfo = downloadInfo;
        this.taskInfo = DownloadTask.Companion.fromDbInfo(downloadInfo);
    }

    @Override
    public DataSource createSegment(int segmentIndex, long start, long end) {
        throw new IllegalStateException("Not install BT download library!");
    }

    private void setState(String state, DownloadError error) {
        downloadInfo.setState(state);
        taskInfo.setState(state);
        taskInfo.setError(error);
        downloadInfo.setErrorCode(error == null ? 0 : error.getCode());
        downloadInfo.setErrorReason(error == null ? null : error.getMessage());
        saveDownloadInfo(downloadInfo);
        getTaskInfoChangeListener().onResult(taskInfo);
    }

    @Override
    public DbDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public DownloadTask getTaskInfo() {
        return taskInfo;
    }

    @Override
    public String getDownloadType() {
        return "bt";
    }

    @Override
    public String getStatus() {
        return downloadInfo.getState();
    }

    @Override
    public void start() {
        setState("ERROR", new DownloadError(-2, "not install bt module", null));
    }

    @Override
    public void pause() {
        setState("PAUSE", null);
    }

    @Override
    public void pending() {
        setState("PENDING", null);
    }

    @Override
    public void forceInterrupt() {
    }

    @Override
    public Object delete(boolean deleteFile, Continuation<? super Unit> continuation) {
        getDownloadDatabase().downloadInfoDao().delete(downloadInfo);
        getDownloadDatabase().taskThreadDao().deleteByTaskKey(downloadInfo.getTaskKey());
        BtDownloadManager.INSTANCE.getTasks().remove(this);
        return Unit.INSTANCE;
    }
}
