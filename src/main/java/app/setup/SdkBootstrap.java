/*
 * Static entry point that initializes the shared SdkInitializer with the application context and
 * reports its state.
 */
package app.setup;

import android.content.Context;

public final class SdkBootstrap {

    public static SdkInitializer instance = new SdkInitializer();

    public static void init(Context context) {
        instance.initSdks(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return instance.isInitialized();
    }
}
