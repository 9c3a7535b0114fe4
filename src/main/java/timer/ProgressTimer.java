package timer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import li.PlayerEventListener;

/**
 * Ticks every period ms on the main thread while playback runs, for the progress events of a proxy
 * player. Its proxy calls start and resume on the start and resume events; the pause, stop,
 * completion, destroy and error events it is shown halt it. setEnabled(false) halts it for good
 * until enabled again.
 */
public class ProgressTimer {

    public interface ProgressTimerCallback {
        void onTick();
    }

    public final int period;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressTimerCallback callback;
    public boolean enabled = true;
    public boolean running;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (callback != null) {
                callback.onTick();
            }
            handler.postDelayed(this, period);
        }
    };

    public ProgressTimer(int period) {
        this.period = period;
    }

    public void setCallback(ProgressTimerCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public void start() {
        if (!enabled) {
            return;
        }
        stop();
        running = true;
        handler.post(tick);
    }

    public void resume() {
        if (!running) {
            start();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void proxyPlayerEvent(int what, Bundle data) {
        if (what == PlayerEventListener.EVENT_PAUSE || what == PlayerEventListener.EVENT_STOP
                || what == PlayerEventListener.EVENT_COMPLETE || what == PlayerEventListener.EVENT_DESTROY) {
            stop();
        }
    }

    public void proxyErrorEvent(int what, Bundle data) {
        stop();
    }
}
