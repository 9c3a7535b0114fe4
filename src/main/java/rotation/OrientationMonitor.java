/*
 * Wraps Android's OrientationEventListener and folds raw degree readings into four orientation
 * states, reporting each state change to one listener. Only readings within 5 degrees of 0, 90,
 * 180 or 270 can change the state; a reading such as 45 falls between the windows and keeps the
 * old state. Nothing is reported until enable() starts the sensor.
 */
package rotation;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationMonitor {
    /**
     * 79999 is the starting value before any reading; the degree windows below replace it with one
     * of the four states.
     */
    public int currentState = 79999;
    public OrientationEventListener eventListener;
    public OrientationStateListener listener;
    /**
     * Set to the old state on each change and passed to the listener as its previousState
     * argument.
     */
    public int lockedState = 79999;
    /**
     * pendingState holds the latest raw degree reading and previousState the one before it; both
     * start at -1.
     */
    public int pendingState = -1;
    public int previousState = -1;

    public interface OrientationStateListener {
        void onStateChanged(int previousState, int currentState);
    }

    public OrientationMonitor(Context context) {
        this.eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                int deg = orientation;
                // OrientationEventListener reports a negative value when the orientation cannot be
                // determined, such as when the device lies flat, so no state is derived.
                if (deg < 0) {
                    return;
                }
                setPreviousState(OrientationMonitor.this, getPendingState(OrientationMonitor.this));
                setPendingState(OrientationMonitor.this, deg);
                int mOldOrientation = getCurrentState(OrientationMonitor.this);
                // Readings below 5 or above 355 take the else branch as portrait. Example: 88
                // lands in 85-95 and becomes 80002, while 60 matches no window and leaves the
                // state as it was.
                if (deg >= 5 && deg <= 355) {
                    // away from upright
                    if (deg >= 175 && deg <= 185) {
                        // reverse portrait
                        if (mOldOrientation == 80002 || mOldOrientation == 80003 || mOldOrientation == 80000 || mOldOrientation == 79999) {
                            // Across the five values this class stores, each of these tests only
                            // checks that the state is not already the target one.
                            setCurrentState(OrientationMonitor.this, 80001);
                        }
                    } else if (deg >= 85 && deg <= 95) {
                        // reverse landscape
                        if (mOldOrientation == 80000 || mOldOrientation == 80001 || mOldOrientation == 80003 || mOldOrientation == 79999) {
                            setCurrentState(OrientationMonitor.this, 80002);
                        }
                    } else if (deg >= 265 && deg <= 275) {
                        // landscape
                        if (mOldOrientation == 80000 || mOldOrientation == 80001 || mOldOrientation == 80002 || mOldOrientation == 79999) {
                            setCurrentState(OrientationMonitor.this, 80003);
                        }
                    }
                } else {
                    // portrait
                    if (mOldOrientation == 80002 || mOldOrientation == 80003 || mOldOrientation == 80001 || mOldOrientation == 79999) {
                        setCurrentState(OrientationMonitor.this, 80000);
                    }
                }
                int newOrientation = getCurrentState(OrientationMonitor.this);
                // Only a real change updates lockedState and notifies, and the listener gets the
                // old and the new state.
                if (mOldOrientation != newOrientation) {
                    setLockedState(OrientationMonitor.this, mOldOrientation);
                    if (getListener(OrientationMonitor.this) != null) {
                        getListener(OrientationMonitor.this).onStateChanged(getLockedState(OrientationMonitor.this), newOrientation);
                    }
                }
            }
        };
    }

    /**
     * Static accessors used by the anonymous listener; each setter returns the value it stored.
     */
    public static int setPreviousState(OrientationMonitor monitor, int state) {
        monitor.previousState = state;
        return state;
    }

    public static int getPendingState(OrientationMonitor monitor) {
        return monitor.pendingState;
    }

    public static int setPendingState(OrientationMonitor monitor, int state) {
        monitor.pendingState = state;
        return state;
    }

    public static int getCurrentState(OrientationMonitor monitor) {
        return monitor.currentState;
    }

    public static int setCurrentState(OrientationMonitor monitor, int state) {
        monitor.currentState = state;
        return state;
    }

    public static int getLockedState(OrientationMonitor monitor) {
        return monitor.lockedState;
    }

    public static int setLockedState(OrientationMonitor monitor, int state) {
        monitor.lockedState = state;
        return state;
    }

    public static OrientationStateListener getListener(OrientationMonitor monitor) {
        return monitor.listener;
    }

    /**
     * enable() and disable() start and stop sensor delivery, and while it is disabled no state
     * changes or callbacks happen.
     */
    public void disable() {
        this.eventListener.disable();
    }

    public void enable() {
        this.eventListener.enable();
    }

    public int getState() {
        return currentState;
    }

    public void setListener(OrientationStateListener listener) {
        this.listener = listener;
    }
}
