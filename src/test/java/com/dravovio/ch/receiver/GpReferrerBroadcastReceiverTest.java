package com.dravovio.ch.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dravovio.app.AppStartup;

import install.ReferrerReporter;

/** Play's INSTALL_REFERRER broadcast handed to the manifest's receiver and becomes the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class GpReferrerBroadcastReceiverTest {
    @Test
    public void aBroadcastReferrerIsWhatTheInstallReaderReports() {
        AppStartup.runInitializers();
        new GpReferrerBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google&utm_medium=cpc"));

        assertEquals("utm_source=google&utm_medium=cpc", ReferrerReporter.getInstance().isBuffering().getReferrer());
    }
}
