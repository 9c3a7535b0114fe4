/*
 * Drives a forward-only progress value and reports it to a ProgressListener through a Handler.
 * applyProgress accepts a value only if it is not below the current one, notifies the listener and
 * restarts a one-second tick that adds one point while the value is at most 98, so ticking alone
 * stops at 99. Byte counts map onto 0–80, and setProgress compresses later values into 80–100. A
 * 300 ms finish callback calls onComplete and re-posts itself until stop or cancel removes it.
 */
package app.progress;

import android.os.Handler;

public class ProgressSimulator {
    public boolean finished;
    public float progress;
    public long accumulated;
    public long duration;
    public Handler handler;
    public ProgressListener listener;
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            ProgressSimulator.this.progress += 1.0F;
            if(ProgressSimulator.this.listener != null) {
                ProgressSimulator.this.listener.onProgress((int)ProgressSimulator.this.progress);
            }

            ProgressSimulator.this.scheduleTick();
        }
    };
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            ProgressSimulator.this.listener.onComplete();
            ProgressSimulator.this.scheduleFinish();
        }
    };
    public boolean durationKnown;

    public ProgressSimulator(Handler handler, ProgressListener listener, int errortype) {
        this.handler = handler;
        this.listener = listener;
        if(errortype == 1001 || errortype == 2001) {
            this.scheduleFinish();
        }

    }

    public void setProgress(float progress) {
        // Once progress has reached 80 with a known duration, incoming values below 100 are
        // squeezed into 80–100: 50 becomes about 90 and 0 becomes 80. Setting finished in start
        // turns this off.
        if(!this.finished && this.durationKnown && this.progress >= 80.0F && progress < 100.0F) {
            progress = progress * 0.19999999F + 80.0F;
        }

        this.setProgressDirect(progress);
    }

    public void start() {
        this.finished = true;
        this.accumulated = 0L;
        this.clearTicks();
    }

    public void reset() {
        this.progress = 0.0F;
        this.setProgressDirect(0.0F);
    }

    public final void setProgressDirect(float progress) {
        this.applyProgress(progress);
    }

    public final void scheduleTick() {
        this.handler.removeCallbacks(this.tickRunnable);
        if(this.progress <= 98.0F) {
            this.handler.postDelayed(this.tickRunnable, 1000L);
        }

    }

    public final void clearTicks() {
        this.progress = 0.0F;
        this.handler.removeCallbacks(this.tickRunnable);
    }

    public int getProgressValue() {
        return (int)this.progress;
    }

    public void setDuration(long expected, long overhead) {
        if(this.duration > 0L) {
            return;
        }

        this.duration = expected;
        // Only the first positive expected total is kept; later calls are ignored until
        // addProgress sets duration back to zero.
        if(this.duration > 0L) {
            this.durationKnown = true;
        }
    }

    public void stop() {
        this.clearTicks();
        this.handler.removeCallbacks(this.finishRunnable);
    }

    public void onProgressFinished() {
    }

    public final void scheduleFinish() {
        this.handler.removeCallbacks(this.finishRunnable);
        this.handler.postDelayed(this.finishRunnable, 300L);
    }

    public void cancel() {
        this.clearTicks();
        this.handler.removeCallbacks(this.finishRunnable);
    }

    public void abort() {
        this.clearTicks();
        // applyProgress(0) passes because progress was just zeroed, so the listener sees 0 and
        // ticking restarts.
        this.applyProgress(0.0F);
    }

    public final void applyProgress(float progress) {
        // A value below the current one is dropped with no listener call, so a byte-based value
        // that lags behind the ticks changes nothing.
        if(progress >= this.progress) {
            this.progress = progress;
            if(this.listener != null) {
                this.listener.onProgress((int)progress);
            }

            this.scheduleTick();
        }
    }

    public void addProgress(int bytes){
        accumulated += bytes;
        if(duration <= 0) {
            return;
        }

        // Example: with duration 1000, 250 counted bytes give 250 × 0.8 × 100 / 1000 = 20.
        if(accumulated <= duration){
            // the expected total maps onto the first 80% of the progress
            setProgressDirect(accumulated * 0.8F * 100.0F / duration);
        }else{
            // past the expected total: hold at 80%
            setProgressDirect(80);
            // Zeroing duration makes later calls only accumulate, and lets setDuration accept a
            // new total.
            duration = 0;
        }
    }
}
