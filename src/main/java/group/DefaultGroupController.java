package group;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import ci.EventDispatcher;
import ci.PlayerViewHost;
import ci.ReceiverEventBus;
import gesture.GestureCallback;
import li.PlayerEventListener;

/**
 * Events go to every receiver of the group; gestures only to receivers that are gesture.GestureCallback
 * (onEndGesture = GestureCallback.onTouchEnd).
 */
public class DefaultGroupController implements GroupController {
    private final ReceiverEventBus group;

    public DefaultGroupController(ReceiverEventBus group) {
        this.group = group;
    }

    private void each(ReceiverEventBus.ReceiverFilter filter, ReceiverEventBus.ValueListener2 visitor) {
        if (group != null) {
            group.forEach(filter, visitor);
        }
    }

    private interface GestureCall {
        void call(GestureCallback callback);
    }

    private void gesture(final GestureCall call) {
        each(null, new ReceiverEventBus.ValueListener2() {
            @Override
            public void visit(EventDispatcher receiver) {
                if (receiver instanceof GestureCallback) {
                    call.call((GestureCallback) receiver);
                }
            }
        });
    }

    @Override
    public void onPlayerEvent(final int eventCode, final Bundle bundle) {
        each(null, new ReceiverEventBus.ValueListener2() {
            @Override
            public void visit(EventDispatcher receiver) {
                // A progress tick also reaches the receivers that keep a timer (position, duration,
                // buffer percent as ProxyPlayer puts them in int_arg1..3).
                if (eventCode == PlayerEventListener.EVENT_PROGRESS_UPDATE && bundle != null
                        && receiver instanceof PlayerViewHost) {
                    ((PlayerViewHost) receiver).onTimerUpdate(bundle.getInt("int_arg1"),
                            bundle.getInt("int_arg2"), bundle.getInt("int_arg3"));
                }
                receiver.onPlayerEvent(eventCode, bundle);
            }
        });
    }

    @Override
    public void onErrorEvent(final int eventCode, final Bundle bundle) {
        each(null, new ReceiverEventBus.ValueListener2() {
            @Override
            public void visit(EventDispatcher receiver) {
                receiver.onErrorEvent(eventCode, bundle);
            }
        });
    }

    @Override
    public void dispatchReceiverEvent(final int eventCode, final Bundle bundle, ReceiverEventBus.ReceiverFilter filter) {
        each(filter, new ReceiverEventBus.ValueListener2() {
            @Override
            public void visit(EventDispatcher receiver) {
                receiver.onReceiverEvent(eventCode, bundle);
            }
        });
    }

    @Override
    public void onDoubleTap(final MotionEvent e) {
        gesture(c -> c.onDoubleTap(e));
    }

    @Override
    public void onDown(final MotionEvent e) {
        gesture(c -> c.onDown(e));
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        gesture(c -> c.onLongPress(e));
    }

    @Override
    public void onScale(final ScaleGestureDetector detector) {
        gesture(c -> c.onScale(detector));
    }

    @Override
    public void onScaleBegin(final ScaleGestureDetector detector) {
        gesture(c -> c.onScaleBegin(detector));
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        gesture(c -> c.onScaleEnd(detector));
    }

    @Override
    public void onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        gesture(c -> c.onScroll(e1, e2, distanceX, distanceY));
    }

    @Override
    public void onSingleTapConfirmed(final MotionEvent e) {
        gesture(c -> c.onSingleTapConfirmed(e));
    }

    @Override
    public void onEndGesture() {
        gesture(GestureCallback::onTouchEnd);
    }
}
