/*
 * Routes each MotionEvent through a ScaleGestureDetector and a GestureDetector that share one
 * GestureForwarder. It counts extra pointers so the gesture detector sees only single-finger,
 * non-scaling input, and when a second finger or a scale starts after the gesture detector claimed
 * the touch, it sends that detector a synthetic up event and resets.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import kotlin.jvm.internal.Intrinsics;

public final class TouchGestureHandler {
    public boolean intercepted;
    public final GestureDetector gestureDetector;
    public final GestureForwarder listener;
    public int pointerCount;
    public final ScaleGestureDetector scaleDetector;

    public TouchGestureHandler(Context context, GestureForwarder _gestureCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(_gestureCallback, "_gestureCallback");
        this.listener = _gestureCallback;
        this.gestureDetector = new GestureDetector(context, _gestureCallback);
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, _gestureCallback);
        setScaleEnabled(true);
        this.scaleDetector = scaleGestureDetector;
    }

    public final void reset() {
        this.intercepted = false;
        this.listener.notifyTouchEnd();
    }

    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Masked action codes are MotionEvent constants: pointer down (5) and pointer up (6) count
        // extra fingers, up (1) ends the sequence, and cancel (3) drops one count without going
        // below zero.
        int action = event.getAction() & 255;
        if (action == 5) {
            this.pointerCount++;
        } else if (action == 6) {
            this.pointerCount--;
        } else if (action != 1) {
            if (action == 3 && this.pointerCount > 0) {
                this.pointerCount--;
            }
        } else {
            reset();
        }
        ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
        boolean onTouchEvent = scaleGestureDetector.onTouchEvent(event);
        // Example: the first finger down leaves the count at 0, so the gesture detector runs and
        // marks intercepted if onDown returned true; a second finger raises the count to 1, this
        // branch is skipped, and the synthetic up below ends the claimed gesture.
        if (!scaleGestureDetector.isInProgress() && this.pointerCount < 1) {
            onTouchEvent = this.gestureDetector.onTouchEvent(event);
            if (onTouchEvent) {
                this.intercepted = true;
            }
        } else if (this.intercepted) {
            // a synthetic ACTION_UP ends the gesture the detector is still tracking
            GestureDetector detector = this.gestureDetector;
            MotionEvent upEvent = MotionEvent.obtain(0L, 0L, 1, 0.0f, 0.0f, 0);
            detector.onTouchEvent(upEvent);
            reset();
        }
        return onTouchEvent;
    }

    public final void setTapEnabled(boolean abled) {
        this.listener.setTapEnabled(abled);
    }

    public final void setScaleEnabled(boolean abled) {
        this.listener.setScaleEnabled(abled);
    }
}
