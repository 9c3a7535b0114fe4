/*
 * Adapts Kochava attribution to the player's media-source interface: getHeight yields the channel,
 * isLoading the sub-channel, getReferrer the raw attribution JSON, and getWidth a constant.
 * Setting a listener configures the Kochava tracker and queues a background read of the current
 * attribution, while the tracker's update callback feeds later values through the same parsing.
 * Only a first-install attribution that carries a campaign is logged, saved to preferences and
 * reported to the listener. When their fields are empty, the getters fall back to the values saved
 * earlier.
 */
package attribution;

import android.text.TextUtils;

import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;

import analytics.EventTracker;
import app.context.AppContextHolder;
import app.player.source.BaseMediaSource;
import app.player.source.MediaSource;
import app.playerapi.PlayerSource;
import util.PrefsStore;
import task.TaskExecutor;
import track.TrackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class KochavaAttribution extends BaseMediaSource implements PlayerSource {
    public String appGuid;
    public TrackListener listener;
    public String referrer;

    public String channel;
    public String subChannel;

    public KochavaAttribution(String guidAppGuid) {
        appGuid = guidAppGuid;
    }

    @Override
    public int getWidth() {
        return 60006;
    }

    @Override
    public String getHeight() {
        // Falls back to the value that dispatchAttribution saved, and retries preferences on each
        // call while the field stays empty.
        if (TextUtils.isEmpty(channel)) {
            channel = PrefsStore.getString("key_kochaca_channel", "");
        }
        return channel;
    }

    @Override
    public String isLoading() {
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = PrefsStore.getString("key_kochaca_sub_channel", "");
        }
        return subChannel;
    }

    @Override
    public MediaSource isBuffering() {
        return this;
    }

    @Override
    public String getReferrer() {
        // The raw attribution string comes from the tracker; until one arrives, the copy saved at
        // the last dispatch is used.
        if (TextUtils.isEmpty(referrer)) {
            referrer = PrefsStore.getString("key_kochava_attribution", "");
        }
        return referrer;
    }

    @Override
    public void setListener(TrackListener listener) {
        this.listener = listener;
        // The listener is stored before tracker setup so that any dispatch triggered by setup can
        // report to it.
        getMediaFormat();
    }

    /**
     * Runs as an executor task and returns quietly on an empty referrer, malformed JSON, an
     * attribution value of "false", or an is_first_install flag that is missing or false.
     */
    public void parseAttribution() {
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(this.referrer);
            if ("false".equals(jsonObject.optString("attribution", ""))) {
                return;
            }
            if (!jsonObject.optBoolean("is_first_install", false)) {
                return;
            }
            // campaign takes priority, and campaign_id is read only when campaign is empty.
            channel = jsonObject.optString("campaign");
            if (TextUtils.isEmpty(channel)) {
                channel = jsonObject.optString("campaign_id");
            }
            subChannel = parseSite(jsonObject);

            // With no channel, nothing is logged, saved or reported.
            if (!TextUtils.isEmpty(channel)) {
                dispatchAttribution(referrer, channel, subChannel == null ? "" : subChannel);
            }
        } catch (JSONException e) {
        }
    }

    public final void getMediaFormat() {
        long d = System.currentTimeMillis();
        // The update listener stores each new attribution and re-runs parsing as an executor task
        // rather than on the callback's thread.
        Tracker.configure(new Tracker.Configuration(AppContextHolder.getAppContext())
                .setAppGuid(appGuid)
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(String attribution) {
                        referrer = attribution;
                        TaskExecutor.execute(2, new Runnable() {
                            @Override
                            public void run() {
                                parseAttribution();
                            }
                        });
                    }
                })
        );
        // Also reads the attribution the tracker already holds once, so a known value is handled
        // without waiting for an update callback.
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                String attribution = Tracker.getAttribution();
                referrer = attribution;
                parseAttribution();
            }
        });
    }

    public final void dispatchAttribution(String referrer, String channel, String subChannel) {
        EventTracker.event("cha_kochava")
                .put("referrer", referrer)
                .put("act", "dispatch")
                .put("sub_channel", subChannel)
                .put("channel", channel)
                .send();
        // These saved values back the empty-field fallbacks in getReferrer, getHeight and
        // isLoading.
        PrefsStore.putString("key_kochava_attribution", referrer);
        PrefsStore.putString("key_kochaca_channel", channel);
        PrefsStore.putString("key_kochaca_sub_channel", subChannel);
        if (listener != null && !TextUtils.isEmpty(referrer)) {
            listener.onTracksChanged(this);
        }
    }

    /**
     * Takes site, or site_id when site is empty, and returns "" if both are empty. That value is
     * parsed as a nested JSON object whose campaign_name becomes the sub-channel; if it does not
     * parse, the raw string is returned instead.
     */
    public final String parseSite(JSONObject jsonObject) {
        String site = jsonObject.optString("site");
        if (TextUtils.isEmpty(site)) {
            site = jsonObject.optString("site_id");
        }
        if (TextUtils.isEmpty(site)) {
            return "";
        }
        try {
            site = new JSONObject(site).optString("campaign_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return site;
    }

}
