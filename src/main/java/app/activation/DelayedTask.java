/*
 * Runs a TimeoutListener once on the main thread after a delay, unless cancelled is true when it
 * fires.
 */
package app.activation;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask implements Runnable {
    /**
     * The constructor always replaces this 5 second default.
     */
    public long delayMillis = 5 * 1000;
    public boolean cancelled;
    public TimeoutListener listener;
    public DelayedTask(long managedMills) {
        this.delayMillis = managedMills;
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * Each call posts another run, so calling it twice fires the listener twice.
     */
    public void schedule() {
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
