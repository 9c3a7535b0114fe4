package com.dravovio.ch.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dravovio.app.AppStartup;

import install.ReferrerReporter;
import service.ServiceLocator;
import track.SubtitleTrackSource;

/** Play's INSTALL_REFERRER broadcast handed to the manifest's receiver and becomes the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class GpReferrerBroadcastReceiverTest {
    /** The reader and its store are process-wide: later tests get new ones, as a new install would. */
    @After
    public void newReader() {
        app.context.AppContextHolder.getAppContext().getSharedPreferences("install_referrer", 0).edit().clear().commit();
        ServiceLocator.register(SubtitleTrackSource.class, new ReferrerReporter());
    }

    @Test
    public void aBroadcastReferrerIsWhatTheInstallReaderReports() {
        AppStartup.runInitializers();
        new GpReferrerBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google&utm_medium=cpc"));

        assertEquals("utm_source=google&utm_medium=cpc", ReferrerReporter.getInstance().isBuffering().getReferrer());
    }
}
