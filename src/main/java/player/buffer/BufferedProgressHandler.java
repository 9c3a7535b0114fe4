/*
 * Produces a 0-to-100 preparation progress value for a player and pushes it to the prepare
 * listener. Progress comes from bytes counted against the moov box size, from buffer estimates
 * mapped above 80, and from a handler tick that adds one per second up to 99. It never decreases
 * except through resetProgress. A separate 300 ms loop repeatedly calls onPrepareStart for some
 * player types until reset or cancel removes it.
 */
package player.buffer;

import android.os.Handler;

import app.player.Player;

import device.Logger2;

public class BufferedProgressHandler {

    public Handler handler;

    public Player player;

    public long downloadedBytes;

    public long moovSize;

    public boolean hasMoov;

    public Player.PrepareListener listener;

    public float progress;

    public boolean bufferingDone;

    /**
     * Each tick adds one and re-posts while progress is at most 98, so ticking alone stops at 99:
     * 98 becomes 99 and no further post is made.
     */
    public Runnable tickRunnable=new Runnable() {
        @Override
        public void run() {
            progress++;

            if (listener!=null) {
                listener.onPrepareError(player, (int) progress);
            }

            scheduleTickPost();
        }
    };

    /**
     * Re-posts itself every 300 ms, so it keeps calling onPrepareStart until reset or cancel
     * removes it.
     */
    public Runnable notifyRunnable =new Runnable() {
        @Override
        public void run() {
            listener.onPrepareStart();
            scheduleNotifyPost();
        }
    };

    public BufferedProgressHandler(Player player, Handler handler) {
        this.player=player;
        this.handler = handler;
    }


    public void updateBufferedProgress(float estimatedProgress) {
        // once the moov box is read, the remaining buffering maps onto 80..100
        if (!bufferingDone && hasMoov && progress >= 80) {
            if (estimatedProgress < 100) {
                // For example an estimate of 50 becomes 80 + 50 × 0.2 = 90; an estimate of 100 or
                // more passes through unmapped.
                estimatedProgress = 80f + (estimatedProgress * 0.19999999f);
                Logger2.logError("QT_KernelBufferedProgressHandler", "bufferedProgress progress=" + estimatedProgress);
            }
        }

        updateProgress(estimatedProgress);
    }


    public void onBufferingEnd() {
        Logger2.logInfo("QT_KernelBufferedProgressHandler", "bufferingEnd mLastProgress=" + progress);
        bufferingDone = true;
        downloadedBytes = 0;
        resetProgress();
    }

    public void onBufferingStart() {
        Logger2.logInfo("QT_KernelBufferedProgressHandler", "bufferingStart mLastProgress=" + progress);
        startProgress(0.0f);
    }

    public final void scheduleTickPost() {
        // Removing first keeps at most one tick pending.
        handler.removeCallbacks(tickRunnable);

        if (progress <= 98) {
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public final void resetProgress() {
        progress = 0.0f;
        handler.removeCallbacks(tickRunnable);
    }

    public int getProgressValue() {
        return (int) progress;
    }

    public void onMoovRead(long moovSize) {
        Logger2.logError("QT_KernelBufferedProgressHandler", "moovReaded moovSize=" + moovSize);
        // Only the first positive size is kept; onBytesBuffered sets it back to 0 once it is
        // passed, which lets a later call set a new one.
        if (this.moovSize > 0) {
            return;
        }

        this.moovSize = moovSize;
        if (moovSize > 0) {
            hasMoov = true;
        }
    }

    public void reset() {
        resetProgress();
        handler.removeCallbacks(notifyRunnable);
    }

    public final void scheduleNotifyPost() {
        handler.removeCallbacks(notifyRunnable);
        handler.postDelayed(notifyRunnable, 300);
    }

    public void cancel() {
        resetProgress();
        handler.removeCallbacks(notifyRunnable);
    }

    public void onFirstFrameRendered() {
        Logger2.logInfo("QT_KernelBufferedProgressHandler", "renderedFirstFrame mLastProgress=" + progress);
    }

    public void onSeek() {
        Logger2.logInfo("QT_KernelBufferedProgressHandler", "seek mLastProgress=" + progress);
        // Resetting to 0 first lets updateProgress accept 0, which notifies the listener and
        // restarts the tick.
        resetProgress();
        updateProgress(0.0f);
    }

    public void setListener(Player.PrepareListener listener){
        this.listener=listener;

        if (player!=null){
            // Only player types 1001 and 2001 start the repeating onPrepareStart loop.
            if (player.getPlayerType() == 1001 || player.getPlayerType() == 2001) {
                scheduleNotifyPost();
            }
        }

    }

    public final void startProgress(float progress) {
        Logger2.logInfo("QT_KernelBufferedProgressHandler", "start mLastProgress=" + this.progress + "--progress=" + progress);
        updateProgress(progress);
    }

    public void onBytesBuffered(int bytesBuffered) {
        downloadedBytes += bytesBuffered;
        if (moovSize <= 0) {
            return;
        }

        // downloading the moov box fills the first 80% of the progress
        if (downloadedBytes <= moovSize) {
            // For example 500 of a 1000-byte moov gives 500 × 0.8 × 100 / 1000 = 40.
            updateProgress((((float) downloadedBytes) * 0.8f * 100) / ((float) moovSize));
            return;
        }

        updateProgress(80.0f);
        // Zeroing the size makes later calls return early, leaving the estimate-based stage to
        // move progress beyond 80.
        moovSize = 0;
    }

    public final void updateProgress(float p) {
        // Values below the current progress are ignored, so only resetProgress can move progress
        // down.
        if ((p == 0 && progress == 0) || p >= progress) {
            progress = p;

            if (listener!=null) {
                listener.onPrepareError(player,(int)progress);
            }
            scheduleTickPost();
        }
    }
}
