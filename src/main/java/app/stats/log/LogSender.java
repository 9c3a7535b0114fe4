package app.stats.log;

import android.content.Context;

import app.stats.StatsCore;

/**
 * Starts sending the log batches waiting in statistics.db, on the statistics thread.
 */
public final class LogSender {
    public final Context context;

    public LogSender(Context context) {
        this.context = context;
    }

    public void start() {
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                LogDispatcher.getInstance().presenter.sendFromDb();
            }
        });
    }
}
