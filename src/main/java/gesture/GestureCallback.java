/*
 * Receiver for touch gestures relayed by GestureForwarder: tap, press, scroll and scale events
 * from Android's detectors, plus onTouchEnd when TouchGestureHandler resets after a gesture.
 */
package gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public interface GestureCallback {
    void onDoubleTap(MotionEvent e);

    void onDown(MotionEvent e);

    void onLongPress(MotionEvent e);

    void onScale(ScaleGestureDetector detector);

    void onScaleBegin(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onSingleTapConfirmed(MotionEvent e);

    void onTouchEnd();
}
