// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): its full-screen ad screen, here a plain
// screen with a label: shown -> start, viewed; a tap -> click; closed -> rewarded, end.
package com.vungle.warren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.vungle.warren.PlayAdCallback;

public class VungleActivity extends Activity {
    private static String pendingId;
    private static PlayAdCallback pendingCallback;
    private String placementId;
    private PlayAdCallback callback;
    private boolean clicked;

    public static void open(Context context, String placementId, PlayAdCallback callback) {
        pendingId = placementId;
        pendingCallback = callback;
        context.startActivity(new Intent(context, VungleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placementId = pendingId;
        callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            finish();
            return;
        }
        TextView label = new TextView(this);
        label.setText("Test Ad: " + placementId);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            clicked = true;
            callback.onAdClick(placementId);
        });
        setContentView(label);
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, clicked);
            callback.onAdEnd(placementId);
        }
    }
}
