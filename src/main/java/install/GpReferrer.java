/*
 * Holds a referrer pushed in through onReceive and persists it so loadCache can restore it on the
 * next construction. The dispatcher is told only once start has run and a value has arrived in
 * this session; whichever of the two happens second triggers the call.
 */
package install;

import android.text.TextUtils;

import app.util.PLog;
import analytics.EventTracker;
import app.player.source.ReferrerProvider;
import util.PrefsStore;

public class GpReferrer extends BaseReferrer implements ReferrerProvider {

    public boolean isStarted;
    /**
     * Set only by onReceive, so a referrer restored by loadCache never triggers the callback from
     * start.
     */
    public boolean received;

    @Override
    public void start() {
        isStarted = true;
        if (dispatcher != null && info != null && received) {
            dispatcher.onTracksChanged(info);
        }
    }

    public void onReceive(String referrer) {
        // Null or empty input is ignored without logging or storing.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        received = true;
        PLog.verbose("GpReferrer", "onReceive: referrer: " + referrer + ", isStarted: " + isStarted
                + ", dispatcher: " + dispatcher + ", parser: " + info);
        EventTracker.event("gp_referrer")
                .put("referrer", referrer)
                .send();
        //  保存，便于启动时读取数据 ,回调给上层使用
        PrefsStore.putString("key_gp_referrer_info", referrer);
        saveReferrer(referrer);
        if (isStarted && dispatcher != null && info != null) {
            dispatcher.onTracksChanged(info);
        }

    }

    @Override
    public int getWidth() {
        return 60002;
    }

    @Override
    public void loadCache() {
        String referrer = PrefsStore.getString("key_gp_referrer_info", "");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        saveReferrer(referrer);
    }

}
