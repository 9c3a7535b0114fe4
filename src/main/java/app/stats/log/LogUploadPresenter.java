/*
 * Sends batches to the server and keeps the ones not yet delivered in a local database. A batch is
 * sent straight away when reporting is enabled and no upload is running; otherwise it is stored.
 * sendFromDb empties the database one row at a time. A successful upload deletes its row and posts
 * the next sendFromDb, while a failure keeps or stores the batch and schedules a retry a minute
 * later. uploadTask keeps these paths to one upload at a time, and a network change also restarts
 * the draining.
 */
package app.stats.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dravovio.st.db.StatisticsDataBase;

import analytics.AnalyticsManager;
import cache.CachedLog;
import crypto.AesCipher;
import http.HttpCallRequest;
import app.net.NetCallback;
import app.util3.NetworkUtils2;
import app.stats.StatsCore;
import upload.UploadTask;
import app.util.PLog;
import app.util.ProcessUtils;

/**
 * 统计上报Presenter
 */
public class LogUploadPresenter {
    public Context context;
    public volatile UploadTask uploadTask;
    public Gson gson;

    public LogUploadPresenter() {
        context = AnalyticsManager.getContext();
        gson = new Gson();
        //删除3天前的数据，并尝试发送缓存数据
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rows older than three days (259,200,000 ms, which still fits an int) are
                    // purged before the first drain.
                    int count = StatisticsDataBase.getInstance().localCacheDao().deleteBefore(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000);
                    StatsCore.debugLog("--LogUploadPresenter-- delete history log count" + count);
                } catch (Exception e) {
                    PLog.errorWithThrowable("LogUploadPresenter", "delete history data error", e);
                }
                sendFromDb();
            }
        });
        //注册网络连接监听
        registerNetworkReceiver();
    }

    /**
     * 发送失败，重发任务
     */
    public Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            StatsCore.debugLog("--LogUploadPresenter-- resend log from db");
            sendFromDb();
        }
    };

    /**
     * 是否已注册网络监听
     */
    public boolean receiverRegistered;

    /**
     * receiverRegistered makes this register once per presenter, for connectivity changes and the
     * custom action_retravel_net broadcast.
     */
    public final void registerNetworkReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("action_retravel_net");
        context.registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
        StatsCore.debugLog("--registerReceiver--");
    }

    public final void postResendDelayed() {
        // Removing any waiting copy first keeps at most one retry queued, and each new failure
        // restarts the 60-second wait.
        StatsCore.removeWork(resendRunnable);
        StatsCore.postWorkDelayed(resendRunnable, 60000);
    }

    /**
     * 网络连接监听器，用于重新发送发送失败的缓存数据
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_retravel_net".equals(intent.getAction()) ||
                    ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                StatsCore.debugLog("设置值--" + ProcessUtils.getProcessNameFromActivityManager(context) + "," + NetworkUtils2.getNetworkType(context));

                // The stored network type is updated on every matching broadcast, before the
                // connection checks run.
                AnalyticsManager.getEnvironment().setNetType(NetworkUtils2.getNetworkType(context));
                if (info != null) {
                    // Draining restarts only on a connected, available Wi-Fi or mobile network. A
                    // broadcast without network info only updates the type.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            StatsCore.debugLog("--networkReceiver-- 连接 ");
                            StatsCore.postWork(new Runnable() {
                                @Override
                                public void run() {
                                    sendFromDb();
                                }
                            });
                        }
                    } else {
                        StatsCore.debugLog("--networkReceiver-- 断开 ");
                    }
                }

            }
        }
    };

    /**
     * 添加一组日志并开始上报处理
     *
     * @param buffer 日志dataList
     */
    public void addMultiLog(LogBuffer buffer) {
        if (buffer == null) {
            return;
        }
        StatsCore.debugLog("--LogUploadPresenter-- addMultiLog");
        // A batch is stored when reporting is disabled or an upload is running, so a new batch
        // never starts a second upload at the same time.
        if (shouldSaveToDb(buffer)) {
            saveToDb(buffer);
        } else {
            sendLog(buffer, null);
        }
    }

    /**
     * 判断是否该将日志存入db，不存入直接上报服务
     *
     * @param buffer buffer
     * @return 是否需要保存
     */
    public final boolean shouldSaveToDb(LogBuffer buffer) {
        // 1. 无网
        // 2. 上报线程已经被启动，
        // 存入db，其他条件直接发送到服务器
        return !AnalyticsManager.getEnvironment().isReportEnabled() || uploadTask != null;
    }

    /**
     * 保存数据到缓存数据库
     */
    public final void saveToDb(LogBuffer buffer) {
        StatsCore.debugLog("--LogUploadPresenter-- save log to db");
        // The whole buffer is stored as Gson JSON under the log_maps, lost_param and log_time
        // names, with the batch's logTime as the row time.
        CachedLog data = new CachedLog();
        data.setTime(buffer.getLogTime());
        data.setContent(gson.toJson(buffer));
        try {
            StatisticsDataBase.getInstance().localCacheDao().insertOrUpdate(data);
        } catch (Exception e) {
            PLog.errorWithThrowable("LogUploadPresenter", "insert or update error", e);
        }
    }

    /**
     * 保存数据并立即上报
     */
    public void saveAndSend(LogBuffer buffer) {
        if (buffer == null) {
            return;
        }
        StatsCore.debugLog("--LogUploadPresenter-- saveMultiLogAndSend");
        // Writing first means a priority batch is kept even when sendFromDb returns early because
        // there is no network, reporting is disabled or an upload is running.
        saveToDb(buffer);
        sendFromDb();
    }

    public final void sendFromDb() {
        // Leaves the work for later while offline, while reporting is disabled or while an upload
        // runs; the running upload's success handler posts the next call.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        if (!AnalyticsManager.getEnvironment().isReportEnabled()) {
            //未开启日志上报，直接返回
            return;
        }
        if (uploadTask != null) {
            //正在上报，不重复执行
            return;
        }
        StatsCore.debugLog("--LogUploadPresenter-- sendFromDb");
        CachedLog data = null;
        try {
            data = StatisticsDataBase.getInstance().localCacheDao().getFirst();
        } catch (Exception e) {
            PLog.errorWithThrowable("LogUploadPresenter", "sendFromDb query first data error", e);
        }
        if (data != null) {
            // A row with empty content or a time of zero or less is deleted, and the next row is
            // tried by calling this method again.
            if (TextUtils.isEmpty(data.getContent()) || data.getTime() <= 0) {
                //数据丢失，直接删除
                try {
                    StatisticsDataBase.getInstance().localCacheDao().delete(data);
                } catch (Exception e) {
                    PLog.errorWithThrowable("LogUploadPresenter", "delete data error", e);
                }
                sendFromDb();
                return;
            }
            LogBuffer buffer = null;
            try {
                // Any Throwable from Gson is caught, so one malformed row cannot stop the drain.
                buffer = gson.fromJson(data.getContent(), LogBuffer.class);
            } catch (Throwable e) {
                PLog.errorWithThrowable("LogUploadPresenter", "json parse error", e);
            }
            // A row that fails to parse reaches sendLog with a null buffer, which deletes it and
            // moves on to the next row.
            sendLog(buffer, data);
        } else {
            StatsCore.debugLog("--LogUploadPresenter-- sendFromDb empty!");
        }
    }

    /**
     * Encrypts the report string with AesCipher.encryptRandom and uploads it. cachedLog is the
     * database row the buffer came from, or null for a batch sent straight from memory.
     */
    public final void sendLog(final LogBuffer buffer, @Nullable final CachedLog cachedLog) {
        StatsCore.debugLog("--LogUploadPresenter-- send log to server --isFromDb=" + (cachedLog != null));
        if (buffer != null) {
            String content = buffer.toReportString();
            if (!TextUtils.isEmpty(content)) {
                // uploadTask is set before start, so a sendFromDb or addMultiLog arriving in the
                // meantime sees an upload in progress.
                uploadTask = UploadTask.create(AesCipher.encryptRandom(content), new HttpCallRequest.ResponseCallback<String>() {
                    @Override
                    public void onError(Exception e, Object tag) {
                        StatsCore.debugLog("--LogUploadPresenter-- send log to server \uD83D\uDE23fail");
                        uploadTask = null;
                        // Only a batch sent from memory is written to the database here; a batch
                        // read from the database still has its row, which stays for the retry.
                        if (cachedLog == null) {
                            StatsCore.postWork(new Runnable() {
                                @Override
                                public void run() {
                                    saveToDb(buffer);
                                }
                            });
                        }
                        // 失败异步重试
                        postResendDelayed();
                    }

                    @Override
                    public void onSuccess(String s, Object tag, boolean fromCache) {
                        uploadTask = null;
                        if (NetCallback.isSuccessJson(s)) {
                            StatsCore.debugLog("--LogUploadPresenter-- send log to server \uD83D\uDE0Asuccess");
                            //删除发送成功的数据
                            if (cachedLog != null) {
                                StatsCore.postWork(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            StatisticsDataBase.getInstance().localCacheDao().delete(cachedLog);
                                        } catch (Exception e) {
                                            PLog.errorWithThrowable("LogUploadPresenter", "delete data error", e);
                                        }
                                    }
                                });
                            }
                            //尝试读下一条数据
                            StatsCore.postWork(new Runnable() {
                                @Override
                                public void run() {
                                    sendFromDb();
                                }
                            });
                        } else {
                            // A reply that is not a success JSON is treated like a network error:
                            // the batch is kept or stored and a retry is scheduled.
                            StatsCore.debugLog("--LogUploadPresenter-- send log to server \uD83D\uDE41fail =" + s);
                            if (cachedLog == null) {
                                // 从数据库读出来上报的数据，不需要保存
                                StatsCore.postWork(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveToDb(buffer);
                                    }
                                });
                            }
                            // 失败异步重试
                            postResendDelayed();
                        }
                    }
                });
                uploadTask.start();
                return;
            }
        }
        // A row that did not parse or whose report string is empty (for example, every entry was
        // sampled out) has nothing to send, so it is dropped.
        if (cachedLog != null) {
            //buffer为null或内容为空，删除数据，尝试发下一条
            try {
                StatisticsDataBase.getInstance().localCacheDao().delete(cachedLog);
            } catch (Exception e) {
                PLog.errorWithThrowable("LogUploadPresenter", "delete data error", e);
            }
        }
        // This is also reached after a direct send with empty content, so the database gets a
        // chance to drain in that case too.
        sendFromDb();
    }
}
