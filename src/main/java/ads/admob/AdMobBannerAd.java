/*
 * Wraps an AdMob banner view as a BannerAd so the ad layer can place it in a container, read its
 * extras and destroy it. AdMobBannerLoader creates it with the listener that receives its events.
 * showInto moves the view into the given FrameLayout and, on its first call only, reports to that
 * listener.
 */
package ads.admob;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdData;
import ads.AdExtras;

import ads2.BannerAd;

import app.transfer.task.TaskStarter;

import com.google.android.gms.ads.AdView;

import java.util.UUID;

public class AdMobBannerAd implements BannerAd {
    public final AdView adView;
    public final AdExtras adData;
    public final TaskStarter.TaskListener callback;

    /**
     * A random UUID is drawn once per instance and returned by getAdId, so the id stays the same
     * for the life of this object.
     */
    public final String uniqueId = UUID.randomUUID().toString();
    /**
     * Starts true and is set to false by the first showInto, so the listener is notified once per
     * ad.
     */
    public Boolean firstShow = true;

    public AdMobBannerAd(AdView adView, AdExtras adData, TaskStarter.TaskListener callback) {
        this.adView = adView;
        this.adData = adData;
        this.callback = callback;
    }

    @Override
    public String getAdId() {
        return uniqueId;
    }

    @Override
    public AdData getAdInfo() {
        // Returns null when there are no extras or no params; otherwise it builds a new AdData
        // each call.
        if (adData != null && adData.getParams() != null) {
            AdData data = new AdData();
            data.setExtras(adData.getParams());
            return data;
        }
        return null;
    }

    /**
     * Destroys the underlying banner view.
     */
    @Override
    public void destroy() {
        // Calling showInto afterwards would attach a destroyed view.
        adView.destroy();
    }

    @Override
    public void showInto(Context context, FrameLayout container) {
        // Clears the container so it ends up holding only this banner.
        int childCount = container.getChildCount();
        if (childCount > 0) {
            container.removeAllViews();
        }

        // A view can have only one parent, and addView throws IllegalStateException for a view
        // still attached elsewhere, so it is detached first.
        if (adView.getParent() != null) {
            ViewGroup v = (ViewGroup) adView.getParent();
            v.removeView(adView);
        }
        container.addView(adView);

        if (firstShow) {
            firstShow = false;
            callback.onPaused(this);
        }
    }

    @Override
    public String getPlacementId() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getRawAd() {
        return adView;
    }

    @Override
    public String getSource() {
        return "";
    }
}
