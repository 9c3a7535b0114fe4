/*
 * Handles the Google Play install broadcast. It reads the "referrer" extra, hands it to the
 * ReferrerReporter singleton, and sends an analytics event that carries the value.
 */
package com.dravovio.ch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import install.ReferrerReporter;

import app.util.PLog;

import analytics.EventTracker;

public class GpReferrerBroadcastReceiver extends BroadcastReceiver {
    public static String TAG = "GpReferrerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PLog.verbose(TAG, "Received Google play install event >>>>>>");
        final Bundle extras = intent.getExtras();
        // The value stays "" when the intent has no extras, and it can become null if the extras
        // lack the key; the tracking event below is sent in every case.
        String referrer = "";
        if (extras != null) {
            referrer = extras.getString("referrer");
            PLog.verbose(TAG, "Received referrer is = " + referrer);
            ((ReferrerReporter) ReferrerReporter.getInstance()).onReceive(referrer);
        }

        EventTracker.event("get_gp_refere").put("referer", referrer).send();
    }
}
