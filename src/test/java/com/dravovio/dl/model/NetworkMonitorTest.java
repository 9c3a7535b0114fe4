package com.dravovio.dl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The download engine's network monitor follows the system's network callbacks: Wi-Fi coming up
 * and the network going away reach its listeners with the type it then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkMonitorTest {

    @Test
    public void followsWifiAndLoss() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor.INSTANCE.init(app);
        assertTrue(NetworkMonitor.INSTANCE.isNetworkAvailable());
        assertFalse(NetworkMonitor.INSTANCE.isWifiConnected());

        List<String> events = new ArrayList<>();
        NetworkMonitor.INSTANCE.addCallback(new NetworkMonitor.NetworkChangeCallback() {
            @Override
            public void onChanged(String networkType) {
                events.add(networkType);
            }

            @Override
            public void onLost() {
                events.add("lost");
            }
        });

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        assertEquals("wifi", NetworkMonitor.INSTANCE.requireNetworkType());
        assertTrue(NetworkMonitor.INSTANCE.isWifiConnected());

        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertFalse(NetworkMonitor.INSTANCE.isNetworkAvailable());
        assertEquals("[wifi, lost]", events.toString());
    }
}
