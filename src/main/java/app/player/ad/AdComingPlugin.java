/*
 * Shows ads over the player in two forms: a countdown overlay that sets the shared "locked" flag
 * and, when it ends, clears it, releases the player and calls onAdFinished; and an ad container
 * that PlayerController fills only while playback is not running. Both work on the view built in
 * createView, and a new data source empties and hides the container.
 */
package app.player.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import di.PlayerEvents;
import li.PlayerEventListener;
import ci.PlayerStateGetter;
import service.ServiceLocator;

import com.dravovio.ff.app.player.widget.AdComingView;
import com.player.ui.databinding.LayoutControllerAdComingBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import player.proxy.PlayerController;

public final class AdComingPlugin extends BaseAdLayer {
    /**
     * Set inside createView, which the BaseAdLayer constructor calls before this class's fields
     * are initialized; an explicit initializer here would overwrite the inflated binding once
     * super() returns.
     */
    public LayoutControllerAdComingBinding binding;

    public AdComingPlugin(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return "ad";
    }

    @Override
    public int getPriority() {
        // Equals 32; LayerPriorityComparator sorts ascending, so this layer orders after layers
        // left at the default 0.
        return 0b100000;
    }

    @Override
    public View createView(Context context) {
        binding = LayoutControllerAdComingBinding.inflate(LayoutInflater.from(context), null, false);
        return binding.getRoot();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == PlayerEventListener.EVENT_DATA_SOURCE_SET) {
            binding.flAdContainer.removeAllViews();
            binding.flAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        if (eventCode == PlayerEvents.EVENT_SHOW_AD_COMING) {
            // With no bundle the countdown value is 5; a bundle lacking "int_data" yields 0, since
            // Bundle.getInt defaults to 0.
            int durationSeconds = bundle == null ? 5 : bundle.getInt("int_data");
            tryShowAd(durationSeconds);
        // ADViewModel sends the ad state (int_data 0/1: the ad code inflateView takes) on the user's
        // pause as EVENT_AD_STATE: the same request as EVENT_SHOW_AD_CONTAINER, under another name.
        } else if (eventCode == PlayerEvents.EVENT_SHOW_AD_CONTAINER || eventCode == PlayerEvents.EVENT_AD_STATE) {
            int adCode = bundle == null ? 0 : bundle.getInt("int_data");
            showAdContainer(adCode);
        }

        return super.onPrivateEvent(eventCode, bundle);
    }

    public final void showAdContainer(int adCode) {
        // The first callback shows the emptied container only when the player is not playing and
        // returns that choice; with no state getter it counts as playing, so the container is
        // hidden and false returned. AdHideCallback empties and hides the same container.
        final PlayerController playerController = ServiceLocator.get(PlayerController.class);
        final FrameLayout container = binding.flAdContainer;
        playerController.inflateView(adCode, container, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                PlayerStateGetter playerStateGetter = getPlayerStateGetter();
                boolean isPlaying = playerStateGetter == null || playerStateGetter.isPlaying();
                boolean showAd = !isPlaying;
                if (showAd) {
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
                return showAd;
            }
        }, new AdHideCallback(container));
    }

    public final void tryShowAd(int delay) {
        // A set showing switch drops the request outright, with no retry scheduled.
        if (getGroupValue().getBoolean("is_showing_switch")) {
            return;
        } else if (getGroupValue().getBoolean("controller_visibility")) {
            // retry once the controller is no longer visible
            View view = getView();
            // Each retry re-runs all three checks, so while the controller stays visible a new
            // check is posted every 500 ms.
            view.postDelayed(() -> showAfterDelay(this, delay), 500);
        } else {
            AdComingView upNextView = new AdComingView(getContext());
            getGroupValue().putBoolean("locked", true);
            // Requires the root returned by createView to be a FrameLayout, or this cast throws.
            upNextView.show((FrameLayout) getView(), 0, delay);
            upNextView.setOnCountDownFinish(new Function0() {
                @Override
                public Object invoke() {
                    finishCountDown();
                    return Unit.INSTANCE;
                }

                private void finishCountDown() {
                    getGroupValue().putBoolean("locked", false);
                    PlayerController playerController = ServiceLocator.get(PlayerController.class);
                    playerController.release();
                    AdComingPlugin.this.onAdFinished(null);
                }
            });
        }
    }

    public static final void showAfterDelay(AdComingPlugin plugin, int delay) {
        plugin.tryShowAd(delay);
    }
}
