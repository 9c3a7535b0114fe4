/*
 * Shows a "next video" countdown as text, updated every second by a CountDownTimer, and runs a
 * callback when the countdown ends. startCountdown stores the duration in both fields, starts the
 * timer, shows the view and sets the first text. startTimer can also resume from a remaining time
 * such as getLastValue. On each tick, currentDuration holds the milliseconds left, while
 * originalDuration keeps the starting value. cancelCountdown stops the timer and hides the view;
 * detaching only stops it.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressTextView
extends TextView {
    public CountDownTimer timer;
    public long currentDuration;
    public Long originalDuration;

    public ProgressTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ProgressTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ProgressTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final CountDownTimer getTimer() {
        return this.timer;
    }

    public final void setTimer(CountDownTimer countDownTimer) {
        this.timer = countDownTimer;
    }

    public final long getCurrentDuration() {
        return this.currentDuration;
    }

    public final void setCurrentDuration(long duration) {
        this.currentDuration = duration;
    }

    public final Long getOriginalDuration() {
        return this.originalDuration;
    }

    public final void setOriginalDuration(Long duration) {
        this.originalDuration = duration;
    }

    /**
     * Returns the milliseconds left as of the last tick. That value can be passed as
     * remainingDuration to startTimer to resume.
     */
    public final long getLastValue() {
        return this.currentDuration;
    }

    public final void startCountdown(long duration, Function0<Unit> onCountDownFinish) {
        this.originalDuration = duration;
        this.currentDuration = duration;
        this.startTimer(duration, onCountDownFinish, 0L);
        this.setVisibility(0);
        // The first text divides by 1000 without adding 1, so 5000 ms shows "5s", matching the
        // first tick at about 4990 ms, which shows 4 + 1 = 5.
        String text = String.format("The next video will be played after %ds", Arrays.copyOf(new Object[]{this.currentDuration / 1000L}, 1));
        this.setText(text);
    }

    // Counts down from remainingDuration when it is non-zero, otherwise from duration
    public final void startTimer(long duration, final Function0<Unit> onCountDownFinish, long remainingDuration) {
        // Cancelling the previous timer leaves only one countdown updating the text and calling
        // its finish callback.
        if (this.timer != null) {
            CountDownTimer countDownTimer = this.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        // 0 means "not resuming", so a remaining time of exactly 0 restarts from the full
        // duration.
        if (remainingDuration != 0L) {
            duration = remainingDuration;
        }
        this.timer = new CountDownTimer(duration, 1000L){

            @Override
            public void onTick(long millisUntilFinished) {
                ProgressTextView.this.setCurrentDuration(millisUntilFinished);
                ProgressTextView progressTextView = ProgressTextView.this;
                String format = "The next video will be played after %ds";
                // Adding 1 rounds up: 4990 ms shows 5s and 999 ms shows 1s, so a tick never shows
                // 0s.
                Object[] args = new Object[]{ProgressTextView.this.getCurrentDuration() / 1000L + 1L};
                String text = String.format(format, Arrays.copyOf(args, 1));
                progressTextView.setText(text);
            }

            @Override
            public void onFinish() {
                // Runs only when the countdown ends by itself. A cancelled CountDownTimer does not
                // call onFinish.
                onCountDownFinish.invoke();
            }
        };
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public final void cancelCountdown() {
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 8 is View.GONE.
        this.setVisibility(8);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the timer but leaves the visibility and currentDuration as they were.
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
