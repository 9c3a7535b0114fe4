/*
 * Repeats a config fetch on the main-thread handler: schedule posts this runnable, each run
 * fetches and reposts itself with the stored interval, and stop removes the pending post.
 */
package app.config3;

import com.dravovio.recg.ConfigPresenter;

import app.util.PLog;

public final class ConfigFetchScheduler implements Runnable {

    public long intervalSeconds;

    public final void schedule(long intervalInSeconds) {
        this.intervalSeconds = intervalInSeconds;
        if (intervalInSeconds <= 0) {
            stop();
            PLog.error("config", "intervalInSeconds can't <= 0");
            return;
        }
        // Clearing first keeps a single pending post; an interval of 300 seconds gives a 300000 ms
        // delay.
        ConfigFilesKt.getMainHandler().removeCallbacks(this);
        ConfigFilesKt.getMainHandler().postDelayed(this, intervalInSeconds * 1000);
    }

    @Override
    public void run() {
        ConfigPresenter.INSTANCE.fetchConfig();
        ConfigFilesKt.getMainHandler().postDelayed(this, intervalSeconds * 1000);
    }

    public final void stop() {
        ConfigFilesKt.getMainHandler().removeCallbacks(this);
    }

}
