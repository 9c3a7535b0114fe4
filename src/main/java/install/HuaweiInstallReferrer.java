/*
 * Reads the install referrer from the Huawei HMS install referrer client, following the same flow
 * as the Google Play reader but storing under hu_ preference keys. start builds the client once
 * and connects with this object as listener. The setup callback queues handleResponseCode on
 * TaskExecutor, which on success fetches the details, closes the connection and hands them to
 * saveDetails. saveDetails records the entity, persists the values, updates info and notifies the
 * dispatcher, and loadCache restores the stored values on construction.
 */
package install;

import static service.ServiceLocator.get;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;
import com.dravovio.ch.entity.GpReferrerEntity;

import app.playerapi.PlayerOptions;
import app.util.PLog;
import analytics.EventTracker;
import task.TaskExecutor;
import util.PrefsStore;

public class HuaweiInstallReferrer extends BaseReferrer implements
        InstallReferrerStateListener {

    /**
     * Built on the first start and kept for later ones.
     */
    public InstallReferrerClient client;
    public GpReferrerEntity entity;

    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        TaskExecutor.execute(() -> handleResponseCode(responseCode));
    }

    private void handleResponseCode(int responseCode) {
        switch (responseCode) {
            case 0:
                // Connection established.
                ReferrerDetails response;
                try {
                    PLog.debug("HuaweiInstallReferrer", "InstallReferrer connected");
                    // If fetching throws, response becomes null and nothing is saved.
                    response = client.getInstallReferrer();
                } catch (Throwable e) {
                    response = null;
                    e.printStackTrace();
                }

                try {
                    // Closed even after a failed fetch; a close error is only printed.
                    client.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 保存到本地
                saveDetails(responseCode, response);
                break;
            case 1:
                // Connection could not be established.
                PLog.info("HuaweiInstallReferrer", "InstallReferrer not supported-1");
                // Non-success codes reach saveDetails with null, which returns immediately, so
                // these cases only log.
                saveDetails(responseCode, null);
                break;
            case 2:
                // API not available.
                PLog.info("HuaweiInstallReferrer", "InstallReferrer not supported-2");
                saveDetails(responseCode, null);
                break;
            default:
                PLog.info("HuaweiInstallReferrer", "responseCode not found.");
                saveDetails(responseCode, null);
                break;
        }
    }

    public final void saveDetails(int responseCode, @Nullable ReferrerDetails response) {
        if (response == null) {
            return;
        }
        // No try block wraps the steps below, so an exception from the details or the store
        // propagates into the TaskExecutor task and the dispatcher is not called.
        if (response.getInstallReferrer() != null) {
            PLog.debug("HuaweiInstallReferrer", "InstallReferrer: %s, referer click time: %d, referer install" +
                            " time: %d",
                    response.getInstallReferrer(),
                    response.getReferrerClickTimestampSeconds(),
                    response.getInstallBeginTimestampSeconds());
        }
        // Seconds become milliseconds: 7 s is stored as 7,000 ms.
        long clickTimestamp = response.getReferrerClickTimestampSeconds() * 1000;
        long installTimestamp = response.getInstallBeginTimestampSeconds() * 1000;
        entity = new GpReferrerEntity(responseCode, response.getInstallReferrer(),
                clickTimestamp, installTimestamp);
        //  保存
        PrefsStore.putInt("hu_response_code", responseCode);
        PrefsStore.putString("hu_referrer", response.getInstallReferrer());
        PrefsStore.putLong("hu_click_time", clickTimestamp);
        PrefsStore.putLong("hu_install_time", installTimestamp);
        // A null referrer is skipped by saveReferrer, leaving any cached info in place.
        saveReferrer(response.getInstallReferrer());
        EventTracker.event("install_referrer")
                .put("referrer", response.getInstallReferrer())
                .send();
        // Runs even when the referrer equals the cached one, so the listener may see the same info
        // again.
        if (dispatcher != null && info != null) {
            dispatcher.onTracksChanged(info);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        PLog.debug("HuaweiInstallReferrer", "Install Referrer service disconnected");
    }

    @Override
    public void start() {
        if (client == null) {
            client = InstallReferrerClient.newBuilder(
                    get(PlayerOptions.class).getContext()).build();
        }
        try {
            // A throw here is printed and swallowed, so no setup callback will follow.
            client.startConnection(HuaweiInstallReferrer.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getWidth() {
        return 60004;
    }

    @Override
    public void loadCache() {
        String referrerInfo = PrefsStore.getString("hu_referrer", "");
        if (!TextUtils.isEmpty(referrerInfo)) {
            saveReferrer(referrerInfo);
            // Absent keys fall back to response code 4 and zero times.
            entity = new GpReferrerEntity(
                    PrefsStore.getInt("hu_response_code", 4),
                    PrefsStore.getString("hu_referrer", ""),
                    PrefsStore.getLong("hu_click_time", 0L),
                    PrefsStore.getLong("hu_install_time", 0L));
        }
    }


}
