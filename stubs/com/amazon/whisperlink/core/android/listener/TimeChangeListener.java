// Stand-in for TimeChangeListener of Amazon's WhisperLink SDK (not served): a receiver for clock
// changes; a() gives the filter it listens on (the SDK jar is obfuscated).
package com.amazon.whisperlink.core.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TimeChangeListener extends BroadcastReceiver {
    public IntentFilter a() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
