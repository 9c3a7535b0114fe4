package group;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import ci.ReceiverEventBus;

/**
 * Hands the container's events and touch gestures to the receivers of one group (ci.ReceiverEventBus).
 */
public interface GroupController {
    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    /** Receiver event to every receiver the filter accepts (all when null). */
    void dispatchReceiverEvent(int eventCode, Bundle bundle, ReceiverEventBus.ReceiverFilter filter);

    void onDoubleTap(MotionEvent e);

    void onDown(MotionEvent e);

    void onLongPress(MotionEvent e);

    void onScale(ScaleGestureDetector detector);

    void onScaleBegin(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onSingleTapConfirmed(MotionEvent e);

    void onEndGesture();

    /** Kotlin default-argument bridge of dispatchReceiverEvent (bit 2 of mask: no filter). */
    final class Defaults {
        private Defaults() {
        }

        public static void dispatchReceiverEvent(GroupController controller, int eventCode, Bundle bundle,
                                                 ReceiverEventBus.ReceiverFilter filter, int mask, Object unused) {
            controller.dispatchReceiverEvent(eventCode, bundle, (mask & 4) != 0 ? null : filter);
        }
    }
}
