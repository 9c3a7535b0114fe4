/*
 * Reads the install referrer from the Google Play Install Referrer client and keeps it both in
 * memory and in preferences. setListener, through start, builds the client once and connects with
 * this object as the state listener. The setup callback hands the response code to a TaskExecutor
 * task, which on success fetches the details, closes the connection and passes them to
 * saveDetails. saveDetails persists the values, updates the shared info through saveReferrer and
 * notifies the dispatcher. On the next construction, loadCache rebuilds info and entity from those
 * preferences.
 */
package install;

import static service.ServiceLocator.get;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.dravovio.ch.entity.GpReferrerEntity;

import app.playerapi.PlayerOptions;
import app.util.PLog;
import analytics.EventTracker;
import task.TaskExecutor;
import util.PrefsStore;

public class GpInstallReferrer extends BaseReferrer implements
        InstallReferrerStateListener {

    /**
     * Created lazily in start and reused on later starts.
     */
    public InstallReferrerClient client;
    public GpReferrerEntity entity;

    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        // Handling runs as a TaskExecutor task instead of inside the client callback.
        TaskExecutor.execute(() -> handleResponseCode(responseCode));
    }

    private void handleResponseCode(int responseCode) {
        switch (responseCode) {
            case 0:
                // Connection established.
                ReferrerDetails response;
                try {
                    PLog.debug("GpInstallReferrer", "InstallReferrer connected");
                    response = client.getInstallReferrer();
                } catch (Throwable e) {
                    // A failed fetch leaves response null, so saveDetails below stores nothing.
                    response = null;
                    e.printStackTrace();
                }

                try {
                    // Closed whether or not the fetch succeeded; any close error is only printed.
                    client.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 保存到本地
                saveDetails(responseCode, response);
                break;
            case 1:
                // Connection could not be established.
                PLog.info("GpInstallReferrer", "InstallReferrer not supported-1");
                // Every non-success code passes null, so saveDetails returns at once and only the
                // log line remains.
                saveDetails(responseCode, null);
                break;
            case 2:
                // API not available on the current Play Store app.
                PLog.info("GpInstallReferrer", "InstallReferrer not supported-2");
                saveDetails(responseCode, null);
                break;
            default:
                PLog.info("GpInstallReferrer", "responseCode not found.");
                saveDetails(responseCode, null);
                break;
        }
    }

    public final void saveDetails(int responseCode, @Nullable ReferrerDetails response) {
        if (response == null) {
            return;
        }
        try {
            if (response.getInstallReferrer() != null) {
                PLog.debug("GpInstallReferrer", "InstallReferrer: %s, referer click time: %d, referer install" +
                        " time: %d",
                        response.getInstallReferrer(),
                        response.getReferrerClickTimestampSeconds(),
                        response.getInstallBeginTimestampSeconds());
            }
            // Converts seconds to milliseconds, e.g. 42 s becomes 42,000 ms.
            long clickTimestamp = response.getReferrerClickTimestampSeconds() * 1000;
            long installTimestamp = response.getInstallBeginTimestampSeconds() * 1000;
            // entity reflects only the latest successful read; the same four values are then
            // written under the k_ keys that loadCache reads back.
            entity = new GpReferrerEntity(responseCode, response.getInstallReferrer(),
                    clickTimestamp, installTimestamp);
            //  保存
            PrefsStore.putInt("k_response_code", responseCode);
            PrefsStore.putString("k_referrer", response.getInstallReferrer());
            PrefsStore.putLong("k_click_time", clickTimestamp);
            PrefsStore.putLong("k_install_time", installTimestamp);
            saveReferrer(response.getInstallReferrer());
            EventTracker.event("install_referrer")
                    .put("referrer", response.getInstallReferrer())
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so the dispatcher is still notified with the earlier info when
        // storing throws, as long as info exists.
        if (dispatcher != null && info != null) {
            dispatcher.onTracksChanged(info);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        PLog.debug("GpInstallReferrer", "Install Referrer service disconnected");
    }

    @Override
    public void start() {
        if (client == null) {
            client = InstallReferrerClient.newBuilder(
                    get(PlayerOptions.class).getContext()).build();
        }
        try {
            // Any throw from startConnection is printed and swallowed, so no callback arrives and
            // info keeps its cached value.
            client.startConnection(GpInstallReferrer.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getWidth() {
        return 60003;
    }

    @Override
    public void loadCache() {
        String referrerInfo = PrefsStore.getString("k_referrer", "");
        if (!TextUtils.isEmpty(referrerInfo)) {
            saveReferrer(referrerInfo);
            // A missing response code reads as 4 and missing times as 0; entity is rebuilt only
            // when a cached referrer exists.
            entity = new GpReferrerEntity(
                    PrefsStore.getInt("k_response_code", 4),
                    PrefsStore.getString("k_referrer", ""),
                    PrefsStore.getLong("k_click_time", 0L),
                    PrefsStore.getLong("k_install_time", 0L));
        }
    }
}
