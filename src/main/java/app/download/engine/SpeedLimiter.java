/*
 * Measures download throughput and, while a limit applies, pauses the calling thread and builds
 * display text for the total, limited and overflow speed. addBytes feeds two counters: windowBytes
 * for a one-second throttle window, and measuredBytes for speed samples that updateSpeed converts
 * to a per-second rate and resets. throttle does nothing until enable is called, and acts only
 * once the deadline set through setDuration has passed. buildSpeedInfo reuses one SpeedInfo object
 * and, after enough samples over the limit, passes an average overflow figure to the speed
 * listener.
 */
package app.download.engine;

import android.os.SystemClock;
import android.text.format.DateUtils;

import app.download3.DownloadUtilsKt;
import app.download3.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

public final class SpeedLimiter {
    public static final SpeedFormatter formatter = new SpeedFormatter();
    public Function1<? super Integer, Unit> speedListener;
    public boolean enabled = false;
    /**
     * Compared against per-second speeds; a value of 0 or less means no limit in getState and
     * buildSpeedInfo.
     */
    public long speedLimit;
    /**
     * Sums the overflow of samples 4 to 13 between listener calls; sampleCount counts
     * buildSpeedInfo calls made while a limit applies.
     */
    public long speedAccumulator;
    public int sampleCount;
    public final SpeedInfo speedInfo = new SpeedInfo();
    public long windowBytes;
    /**
     * 0 means no window has been opened yet.
     */
    public long windowEnd;
    public long measureStart;
    public long measuredBytes;
    public long speedValue;
    /**
     * An elapsedRealtime timestamp; -1 means no deadline. It starts at 0, which counts as already
     * passed.
     */
    public long deadline;
    public long allowedTime;

    public static final class SpeedInfo {
        public String totalSpeedText = "";
        public String limitedSpeedText = "";
        public String remainingSpeedText = "";
        public long speedValue;
        public long overflowValue;

        public String getTotalSpeedText() {
            return totalSpeedText;
        }

        public String getLimitedSpeedText() {
            return limitedSpeedText;
        }

        public long getSpeedValue() {
            return speedValue;
        }

        public String getRemainingSpeedText() {
            return remainingSpeedText;
        }

        public long getOverflowValue() {
            return overflowValue;
        }

        public void setTotalSpeedText(String totalSpeedText) {
            this.totalSpeedText = totalSpeedText;
        }

        public void setLimitedSpeedText(String limitedSpeedText) {
            this.limitedSpeedText = limitedSpeedText;
        }

        public void setSpeedValue(long speedValue) {
            this.speedValue = speedValue;
        }

        public void setRemainingSpeedText(String remainingSpeedText) {
            this.remainingSpeedText = remainingSpeedText;
        }

        public void setOverflowValue(long overflowValue) {
            this.overflowValue = overflowValue;
        }
    }

    public void setSpeedLimit(long speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setSpeedListener(Function1<? super Integer, Unit> l) {
        this.speedListener = l;
    }

    // -1: no deadline; 0: deadline already passed
    public void setDuration(long duration) {
        // Time is added to whichever is later, now or the current deadline. Example: duration 5000
        // from the initial 0 gives now+5000, and a further 3000 before expiry gives now+8000. Once
        // deadline is -1, later calls keep it at -1.
        if (duration != -1 && deadline != -1) {
            if (duration == 0) {
                deadline = 0;
            } else {
                deadline = Math.max(SystemClock.elapsedRealtime(), deadline) + duration;
            }
        } else {
            deadline = -1;
        }

        if (duration == -1) {
            allowedTime = -1;
        } else {
            // Granting more time restarts the overflow averaging. allowedTime treats -1 as 0, so
            // -1 followed by 3000 gives 3000.
            speedAccumulator = 0;
            sampleCount = 0;
            allowedTime = Math.max(0, allowedTime) + duration;
        }
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }

    public void throttle() {
        if (!enabled) return;
        long now = SystemClock.elapsedRealtime();
        // deadline reached
        if (now > deadline && deadline != -1) {
            allowedTime = 0;
            resetWindow(now);
            // 8k buffer size available
            if (speedLimit != 0 && windowBytes != 0 && windowEnd != 0 && windowBytes >= speedLimit - 8192f) {
                // over deadline, sleep until next window
                try {
                    Thread.sleep(windowEnd - now);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the sleep the window has expired, so this opens a fresh window with zero
            // bytes.
            resetWindow(SystemClock.elapsedRealtime());
        }
    }

    public synchronized void updateSpeed() {
        long now = SystemClock.elapsedRealtime();
        long bitsTransferred = measuredBytes;
        // The sample time is kept at 1 ms or more so the division below never divides by zero.
        long sampleElapsedTimeMs = Math.max(1L, now - measureStart);
        measuredBytes = 0;
        measureStart = now;
        // Despite its name, bitsTransferred holds the bytes passed to addBytes. Example: 50000
        // bytes over 250 ms gives 200000 per second.
        speedValue = (long) ((bitsTransferred / ((float) sampleElapsedTimeMs)) * 1000);
    }

    public synchronized void addBytes(long bytes) {
        long now = SystemClock.elapsedRealtime();
        // The first sample is measured from the first bytes seen, not from construction.
        if (measureStart == 0) {
            measureStart = now;
        }
        windowBytes += bytes;
        measuredBytes += bytes;
    }

    public synchronized void resetWindow(long now) {
        // expired
        if (windowEnd == 0 || now >= windowEnd) {
            windowEnd = now + DateUtils.SECOND_IN_MILLIS;
            windowBytes = 0;
        }
    }

    public long getRemainingTime() {
        return deadline != -1 ? Math.max(deadline - SystemClock.elapsedRealtime(), 0) : -1;
    }

    public long getAllowedTime() {
        return allowedTime;
    }

    public long measureSpeed() {
        updateSpeed();
        return speedValue;
    }

    public synchronized long getSpeed() {
        long now = SystemClock.elapsedRealtime();
        long sampleElapsedTimeMs = now - measureStart;
        // Returns the cached value when it is under 1 s old and non-zero, or under 500 ms old and
        // zero; otherwise it takes a new sample. An unset measureStart of 0 makes the age large,
        // which forces a sample.
        if ((sampleElapsedTimeMs < DateUtils.SECOND_IN_MILLIS && speedValue != 0) || (speedValue == 0 && sampleElapsedTimeMs < 500)) {
            return speedValue;
        }
        return measureSpeed();
    }

    public static final class SpeedFormatter {
        public String formatSpeed(long num, boolean roundKb) {
            return FileUtils.INSTANCE.formatFileSize(num, roundKb) + "/s";
        }
    }

    public SpeedInfo buildSpeedInfo() {
        long total = getSpeed();
        long now = SystemClock.elapsedRealtime();
        // don't calculate speed limit time when task already time out
        // don't calculate speed limit time when task don't set max speed
        if ((deadline != -1 && now >= deadline)
                || speedLimit <= 0) {
            // total speed
            speedInfo.totalSpeedText = formatter.formatSpeed(total, false);
            speedInfo.speedValue = total;
            // limited speed
            speedInfo.limitedSpeedText = speedInfo.totalSpeedText;
            // remaining speed
            speedInfo.remainingSpeedText = "";
        } else {
            // total speed
            speedInfo.totalSpeedText = formatter.formatSpeed(total, false);
            speedInfo.speedValue = total;
            // The shown limit is jittered to between 95% and 105% of speedLimit; a factor of 0.5
            // keeps 100000 at 100000.
            float speedFactor = Random.Default.nextFloat();
            long speedLimit = (long) (this.speedLimit * (0.95f + speedFactor * 0.1f));
            // limited speed
            if (speedLimit > total) {
                // still below the speed limit, don't update limited speed
                speedInfo.limitedSpeedText = speedInfo.totalSpeedText;
                speedInfo.remainingSpeedText = formatter.formatSpeed(0, false);
                speedInfo.overflowValue = 0;
            } else {
                speedInfo.limitedSpeedText = formatter.formatSpeed(speedLimit, false);
                long overflow = total - speedLimit;
                // remaining speed
                speedInfo.remainingSpeedText = formatter.formatSpeed(overflow, false);
                speedInfo.overflowValue = overflow;
                // By now the accumulator holds the overflows from at most ten samples (4 to 13),
                // hence the division by 10 before scaling down by 1000. Example: ten overflows of
                // 30000 sum to 300000, and 300000 / 10 / 1000 = 30, which is below 50, so the
                // listener receives 30.
                if (sampleCount >= 14) {
                    //calculate average speed
                    long tempAverageSpeed = (speedAccumulator / 10) / 1000;
                    DownloadUtilsKt.logDebug("tempAverageSpeed:" + tempAverageSpeed);
                    if (tempAverageSpeed < 50 && speedListener != null) {
                        speedListener.invoke((int) tempAverageSpeed);
                    }
                    speedAccumulator = 0;
                    sampleCount = 0;
                } else {
                    // record over-speed traffic
                    if (sampleCount >= 4) {
                        speedAccumulator += overflow;
                    }
                }
            }
            // This counts calls under a limit even when the speed stays below it, so those calls
            // add nothing to the accumulator.
            sampleCount++;
        }

        return this.speedInfo;
    }

    /**
     * Returns 0 when there is no limit, 2 while the limit is active, and 1 once the deadline has
     * passed. Since deadline starts at 0, a limit set without setDuration reads as 1.
     */
    public int getState() {
        // unlimited
        if (speedLimit <= 0) {
            return 0;
        } else if (deadline == -1 /* speed range with unlimited time */ || SystemClock.elapsedRealtime() < deadline) {
            // limited
            return 2;
        } else {
            // time limit expired
            return 1;
        }
    }
}
