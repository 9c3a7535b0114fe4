// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.AudienceNetworkActivity, its
// full-screen ad screen; here a plain screen with a label: shown, a tap is a click, closed.
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AudienceNetworkActivity extends Activity {
    interface Screen {
        String label();

        void shown();

        void clicked();

        void closed();
    }

    private static Screen pending;
    private Screen screen;

    static void open(Context context, Screen screen) {
        pending = screen;
        context.startActivity(new Intent(context, AudienceNetworkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = pending;
        pending = null;
        if (screen == null) {
            finish();
            return;
        }
        TextView label = new TextView(this);
        label.setText(screen.label());
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> screen.clicked());
        setContentView(label);
        screen.shown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screen != null) screen.closed();
    }
}
