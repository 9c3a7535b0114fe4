// Stand-in for GenericAndroidNetworkStateChangeListener of Amazon's WhisperLink SDK (not served):
// on a network change it has the platform refresh its routes.
package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;
import platform.android.AndroidPlatform;

public class GenericAndroidNetworkStateChangeListener extends NetworkStateChangeListener {
    private final AndroidPlatform platform;

    public GenericAndroidNetworkStateChangeListener(Context context, Handler handler, AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.platform.updateRoutes();
    }
}
