/*
 * Measures transfer rate: callers add byte counts with addBytes, and after start a task on the
 * given Handler runs about once a second, turns the bytes counted since the previous sample into a
 * rate, passes it to the listener's onPosition and resets the count; stop cancels the task.
 */
package app.media;

import android.os.Handler;

import app.player.Player;

/**
 * 带宽监听器
 */
public class BandwidthMonitor {

    private Handler handler;
    private Player.PositionListener listener;
    private long lastSampleTime;
    private long bytesTransferred;
    private boolean started;

    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before sampling, so it keeps running until stop removes it.
            handler.postDelayed(this, 1000);

            if (listener != null) {
                long diff = (System.currentTimeMillis() - lastSampleTime);
                long rate = 0;
                if(bytesTransferred>0){
                    // Bits per millisecond: 125000 bytes over 1000 ms gives 1000000 / 1000 = 1000.
                    rate = bytesTransferred * 8 / diff;
                }
                listener.onPosition(rate);
                bytesTransferred = 0;
                lastSampleTime = System.currentTimeMillis();
            }
        }
    };

    public BandwidthMonitor(Handler handler) {
        this.handler = handler;
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(Player.PositionListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(sampleTask, 1000);
            lastSampleTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(sampleTask);
    }

    public void addBytes(int len){
        bytesTransferred += len;
    }
}
