// Stand-in for the Pangle SDK (com.pangle.global:ads-sdk, not served): its full-screen ad screen. Here a plain screen
// with a label: shown, a tap is a click, closing it closes the ad.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TTFullScreenVideoActivity extends Activity {
    /** What a full-screen ad does when its screen is shown, tapped and closed. */
    public interface Screen {
        String label();

        void shown();

        void clicked();

        void closed();
    }

    private static Screen pending;
    private Screen screen;

    public static void open(Activity from, Screen screen) {
        pending = screen;
        from.startActivity(new Intent(from, TTFullScreenVideoActivity.class));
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
