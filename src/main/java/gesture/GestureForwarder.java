/*
 * Listener shared by Android's GestureDetector and ScaleGestureDetector that relays their events
 * to an optional GestureCallback, while TouchGestureHandler feeds both detectors and reads the
 * return values produced here. The tapEnabled flag decides what a down event reports to the
 * gesture detector, and scaleEnabled suppresses the scale callbacks. Every relay checks the
 * callback for null, so a forwarder built without one just returns the detector defaults.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import kotlin.jvm.internal.Intrinsics;

public final class GestureForwarder extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public GestureCallback callback;
    /**
     * Holds the detector of the scale gesture in progress while scaling is enabled; set when the
     * gesture begins and cleared when it ends.
     */
    public ScaleGestureDetector currentDetector;
    public boolean scaleEnabled;
    public boolean tapEnabled;

    /**
     * Both flags start true, so taps and scaling are relayed until a setter turns them off.
     */
    public GestureForwarder(GestureCallback _gestureCallback) {
        this.callback = _gestureCallback;
        this.tapEnabled = true;
        this.scaleEnabled = true;
    }

    /**
     * Called by TouchGestureHandler.reset(), both when a touch sequence ends and when a
     * single-finger gesture is cut short by a second pointer or a scale.
     */
    public final void notifyTouchEnd() {
        GestureCallback callback = this.callback;
        if (callback != null) {
            callback.onTouchEnd();
        }
    }

    public final void setTapEnabled(boolean abled) {
        this.tapEnabled = abled;
    }

    public final void setScaleEnabled(boolean abled) {
        this.scaleEnabled = abled;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        GestureCallback callback = this.callback;
        if (callback != null) {
            callback.onDoubleTap(e);
        }
        return super.onDoubleTap(e);
    }

    /**
     * This return value becomes GestureDetector's result for the down event, and
     * TouchGestureHandler marks the gesture intercepted when it is true, so turning tapEnabled off
     * keeps the gesture detector from claiming touches at the down event.
     */
    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        GestureCallback callback = this.callback;
        if (callback != null) {
            callback.onDown(e);
        }
        return this.tapEnabled;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.onLongPress(e);
        GestureCallback callback = this.callback;
        if (callback != null) {
            callback.onLongPress(e);
        }
    }

    /**
     * Returning true tells ScaleGestureDetector the step was consumed, so each onScale call sees
     * the factor since the previous call; it stays true even when scaling is disabled.
     */
    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        if (this.scaleEnabled) {
            GestureCallback callback = this.callback;
            if (callback != null) {
                callback.onScale(detector);
            }
        }
        return true;
    }

    /**
     * Accepting every begin keeps the scale gesture running inside the detector, which
     * TouchGestureHandler checks through isInProgress() to keep single-finger gestures out; with
     * scaling disabled the callback is simply not told.
     */
    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        if (this.scaleEnabled) {
            this.currentDetector = detector;
            GestureCallback callback = this.callback;
            if (callback != null) {
                callback.onScaleBegin(detector);
            }
        }
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public void onScaleEnd(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        if (this.scaleEnabled) {
            this.currentDetector = null;
            GestureCallback callback = this.callback;
            if (callback != null) {
                callback.onScaleEnd(detector);
            }
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (this.scaleEnabled) {
            GestureCallback callback = this.callback;
            if (callback != null) {
                callback.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        GestureCallback callback = this.callback;
        if (callback != null) {
            callback.onSingleTapConfirmed(e);
        }
        return super.onSingleTapConfirmed(e);
    }
}
