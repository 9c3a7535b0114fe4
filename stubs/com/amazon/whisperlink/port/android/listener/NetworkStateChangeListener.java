// Stand-in for NetworkStateChangeListener of Amazon's WhisperLink SDK (not served): a receiver for
// network changes; b() gives the filter it listens on (the SDK jar is obfuscated).
package com.amazon.whisperlink.port.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkStateChangeListener extends BroadcastReceiver {
    public IntentFilter b() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
