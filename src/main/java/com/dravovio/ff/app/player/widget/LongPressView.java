/*
 * Turns touches into integer action codes sent to onActionListener. A GestureDetector reports a
 * tap as 0 and a long press as 1. A long press also starts a java.util.Timer that posts code 2 to
 * the UI thread every 50 ms. Lifting or cancelling the touch after a long press sends 3 and stops
 * the timer. onTouchEvent handles up and cancel itself before forwarding every event to the
 * detector. longPressTriggered links a long press to its release, so a plain tap never produces a
 * 3. The timer is also stopped on detach.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LongPressView
extends FrameLayout {
    public static final Companion Companion = new Companion(null);
    public GestureDetector gestureDetector;
    public boolean longPressTriggered;
    public Timer repeatTimer;
    public TimerTask repeatTask;
    public Function1<? super Integer, Unit> onActionListener;

    public LongPressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public LongPressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true from onDown makes the detector keep following the gesture, so its
                // long-press and tap-up callbacks can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent startEvent, MotionEvent motionEvent, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                Function1<Integer, Unit> listener;
                // Set before notifying, so the later up or cancel in onTouchEvent knows to send 3.
                LongPressView.this.longPressTriggered = true;
                if (LongPressView.this.getOnActionListener() != null && (listener = LongPressView.this.getOnActionListener()) != null) {
                    listener.invoke(1);
                }
                // The repeat starts with no delay, so a code 2 follows code 1 almost at once.
                LongPressView.this.startRepeat();
            }

            @Override
            public boolean onScroll(MotionEvent startEvent, MotionEvent motionEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                Function1<Integer, Unit> listener;
                if (LongPressView.this.getOnActionListener() != null && (listener = LongPressView.this.getOnActionListener()) != null) {
                    listener.invoke(0);
                }
                return true;
            }
        });
    }

    public LongPressView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startRepeat always creates a new one.
     * Calling this with nothing running only clears the fields.
     */
    public final void stopRepeat() {
        Timer timer = this.repeatTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.repeatTimer = null;
        this.repeatTask = null;
    }

    // Reports action 2 on the UI thread every 50 ms while the long press is held
    public final void startRepeat() {
        // A non-null task means a repeat is already running. Stopping it first prevents two timers
        // from firing 2 at the same time.
        if (this.repeatTask != null) {
            this.stopRepeat();
        }
        this.repeatTimer = new Timer();
        TimerTask timerTask = new TimerTask(){

            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so post moves the listener call to
                // the UI thread. The listener is read when each post runs, so a listener replaced
                // mid-hold receives the later codes.
                LongPressView.this.post(() -> {
                    Function1<Integer, Unit> listener = LongPressView.this.getOnActionListener();
                    if (listener != null) {
                        listener.invoke(2);
                    }
                });
            }
        };
        this.repeatTask = timerTask;
        Timer timer = this.repeatTimer;
        if (timer != null) {
            // Delay 0 with a 50 ms period: holding for one second after the long press gives about
            // 20 calls with code 2.
            timer.schedule(timerTask, 0L, 50L);
        }
    }

    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getOnActionListener() {
        return (Function1<Integer, Unit>) this.onActionListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopRepeat();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Function1<? super Integer, Unit> listener;
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. A null event skips this block.
        if (motionEvent != null && motionEvent.getAction() == 1 || motionEvent != null && motionEvent.getAction() == 3) {
            if (this.longPressTriggered && (listener = this.onActionListener) != null) {
                listener.invoke(3);
            }
            // Cleared even without a long press, so every gesture starts with the flag false.
            this.longPressTriggered = false;
            this.stopRepeat();
        }
        // The up or cancel event is forwarded too. The detector's result becomes this method's
        // return value.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    // Receives 0 on a tap, 1 on a long press, 2 repeatedly while held and 3 on release after a long press
    public final void setOnActionListener(Function1<? super Integer, Unit> listener) {
        this.onActionListener = listener;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
