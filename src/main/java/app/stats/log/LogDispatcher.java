/*
 * A process-wide singleton that takes submitted events, passes a copy to an optional callback on
 * the main thread, and batches them into a LogBuffer on the work side. A batch goes to
 * LogUploadPresenter when it is full, flagged as priority, past the report interval, or explicitly
 * flushed. In the shown code, buffer and delayedFlush are changed only by runnables posted through
 * StatsCore.
 */
package app.stats.log;

import analytics.AnalyticsManager;
import app.stats.StatsCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志缓冲器，添加延时处理
 */
public class LogDispatcher {

    public LogBuffer buffer;
    public LogUploadPresenter presenter;
    public Runnable delayedFlush;

    public static class SingletonHolder {
        public static final LogDispatcher instance = new LogDispatcher();

        public static LogDispatcher getInstance() {
            return instance;
        }
    }

    public LogDispatcher() {
        presenter = new LogUploadPresenter();
    }

    public static LogDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 将日志添加到缓存器
     *
     * @param params 日志参数
     */
    public synchronized void report(final HashMap<String, String> params, final int priority) {
        if (AnalyticsManager.getConfig().getCallback() != null) {
            StatsCore.postMain(new Runnable() {
                @Override
                public void run() {
                    // The callback gets a copy with the action removed and passed on its own, so
                    // the map that stays in the batch is not changed.
                    HashMap<String, String> callbackData = new HashMap<>(params);
                    String action = callbackData.get("action");
                    // 去除action
                    callbackData.remove("action");
                    AnalyticsManager.getConfig().getCallback().onEvent(action, callbackData);
                }
            });
        }
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                addLog(params, priority);
            }
        });
    }

    /**
     * 触发上报
     */
    public final void addLog(Map<String, String> map, int priority) {
        if (buffer == null) {
            buffer = new LogBuffer();
        }
        buffer.add(map);
        //数据装满啦饿，or设置立即上报
        if (buffer.isFull() || priority > 0) {
            // A priority batch is written to the database and sent from there, while a full one
            // goes through addMultiLog. Clearing buffer makes the next add start a new batch with
            // a fresh logTime.
            if (priority > 0) {
                presenter.saveAndSend(buffer);
            } else {
                presenter.addMultiLog(buffer);
            }
            buffer = null;
            return;
        }
        //延迟上报
        if (delayedFlush == null) {
            delayedFlush = new Runnable() {
                @Override
                public void run() {
                    delayedFlush = null;
                    if (buffer == null || buffer.getLogMaps() == null || buffer.getLogMaps().isEmpty()) {
                        return;
                    }
                    presenter.addMultiLog(buffer);
                    buffer = null;
                }
            };
            StatsCore.postWorkDelayed(delayedFlush, AnalyticsManager.getConfig().getReportInterval());
        }
    }


    /**
     * 刷新缓存并上报
     */
    public synchronized void flushPresenter() {
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                if (buffer == null || buffer.getLogMaps() == null || buffer.getLogMaps().isEmpty()) {
                    return;
                }
                presenter.addMultiLog(buffer);
                buffer = null;
            }
        });
    }

    /**
     * 启动上报
     */
    public void startSenderService() {
        new LogSender(AnalyticsManager.getContext()).start();
    }
}
