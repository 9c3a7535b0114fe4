/*
 * Performs one-time SDK setup from a context. It rejects null, then, once per instance, registers
 * session and foreground tracking and stores the context in shared holders.
 */
package app.setup;

import android.content.Context;

import common.ObjectUtils;
import common.Preconditions;

import lifecycle.AppContextHolder;
import lifecycle.ForegroundTracker;
import lifecycle.SessionController;

public class SdkInitializer {

    public boolean initialized;

    public SdkInitializer() {
    }

    public void initSdks(Context context) {
        checkContext(context);

        if (!isInitialized()) {
            // The flag is set before the setup calls, so a repeat call skips them even if one of
            // them throws.
            setInitialized(true);
            SessionController.getInstance().startObserving(context);
            ForegroundTracker.getInstance().register(context);
            ObjectUtils.init(context);
            AppContextHolder.getInstance().setContext(context);
        }
    }

    public void setInitialized(boolean status) {
        this.initialized = status;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public final void checkContext(Context context) {
        Preconditions.requireNonNull(context, "Application Context cannot be null");
    }
}
