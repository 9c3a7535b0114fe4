// Stand-in for Google Mobile Ads (play-services-ads, not served): com.google.android.gms.ads.AdActivity, the SDK's
// full-screen ad screen. Here it is a plain screen with a label: shown -> onAdShowedFullScreenContent,
// a tap on it -> onAdClicked, closed -> (reward, for rewarded formats) onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    static FullScreenAdBase pending;
    private FullScreenAdBase ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pending;
        pending = null;
        if (ad == null) {
            finish();
            return;
        }
        TextView label = new TextView(this);
        label.setText("Test Ad: " + ad.adUnitId);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> ad.clicked());
        setContentView(label);
        ad.shown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.dismissed();
        }
    }
}
