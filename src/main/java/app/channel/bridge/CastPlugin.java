package app.channel.bridge;

import android.app.Activity;

import com.dravovio.app.ui.PlayerActivity;

import fileup.pigeon.CastMethods.CastChannel;
import fileup.pigeon.CastMethods.CastListener;
import fileup.pigeon.CastRegistrar;

import app.player2.PlayerParamWrapper;

import playback2.CastManager;

import plugin.download.PluginDownloadPresenter;

import cast.CastConnectListener;
import cast.CastController;
import cast.CastDestroyListener;

import app.cast.model.CastDeviceModel;

/**
 * Relays cast connection state to the engine channel for the activity it is attached to.
 */
public final class CastPlugin implements en.a_2, CastListener, fn.a_2 {

    /**
     * Lazy, so one ReconnectAction is shared by every add of the download listener.
     */
    public final lo.f_2 playerCallback = lo.g_2.b(new xo.a_2<xo.a_2<lo.p_2>>() {
        @Override
        public final xo.a_2<lo.p_2> invoke() {
            return new ReconnectAction(CastPlugin.this);
        }
    });

    public final lo.f_2 successCallback = lo.g_2.b(SuccessCallbackFactory.instance);

    public final CastConnectListener connectListener = new CastConnectListener() {
        @Override
        public void onConnected(CastDeviceModel device) {
            // Each callback reads the field into a local, so a detach in between cannot cause a
            // null dereference.
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.sendConnectionState(true, getSuccessCallback());
        }

        @Override
        public void onDisconnected(CastDeviceModel device) {
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.sendConnectionState(false, getSuccessCallback());
        }
    };

    public final CastDestroyListener destroyListener = new CastDestroyListener() {
        @Override
        public void onPlayDestroyed() {
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.sendConnectionState(false, getSuccessCallback());
        }
    };
    public final PlaybackStatusListener playbackListener = new PlaybackStatusListener();

    public Activity activity;
    public CastController castContext;
    public CastChannel castBridge;
    public boolean dynamicScreenShown;

    @Override
    public void onAttachedToEngine(en.a_2.b_2 binding) {
        CastRegistrar.setUp(binding.b(), this);
        castBridge = new CastChannel(binding.b());
    }

    @Override
    public void onDetachedFromEngine(en.a_2.b_2 binding) {
        CastRegistrar.setUp(binding.b(), null);
        castBridge = null;
    }

    @Override
    public void onAttachedToActivity(fn.c_2 binding) {
        activity = binding.getActivity();

        CastController castContext = CastManager.INSTANCE.getController(binding.getActivity());
        this.castContext = castContext;

        castContext.addOnCastConnectListener(connectListener);
        castContext.addOnCastPlayerStatusListener(playbackListener);
        castContext.addOnCastPlayDestroyListener(destroyListener);

        // A pending controller means the cast plugin is still downloading; the state is sent later
        // once the download listener reconnects.
        if (castContext instanceof CastManager.PendingCastController) {
            dynamicScreenShown = true;

            PluginDownloadPresenter.Companion.getOrCreate(binding.getActivity(), "dynamic_castscreen")
                    .addListener(getPlayerCallback());

        } else {
            CastChannel castChannel = castBridge;
            if (castChannel != null)
                castChannel.sendConnectionState(castContext != null && castContext.isConnectedDevice(), getSuccessCallback());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(fn.c_2 binding) {
    }

    @Override
    public void onDetachedFromActivity() {
        // Assumes onAttachedToActivity ran first; otherwise castContext is null here.
        castContext.removeOnCastConnectListener(connectListener);
        castContext.removeOnCastPlayerStatusListener(playbackListener);
        castContext.removeOnCastPlayDestroyListener(destroyListener);

        // This adds the shared callback again rather than removing it.
        if (dynamicScreenShown)
            PluginDownloadPresenter.Companion.getOrCreate(activity, "dynamic_castscreen")
                    .addListener(getPlayerCallback());

        activity = null;
    }

    @Override
    public void openPlayer() {
        if (activity == null) return;

        // The player opens only while an activity is attached.
        PlayerActivity.Companion.start(activity, new PlayerParamWrapper(null, null, 1, false, 11, null));
    }

    public final xo.a_2<lo.p_2> getPlayerCallback() {
        return (xo.a_2) playerCallback.getValue();
    }

    public final CastChannel.CastResult<Void> getSuccessCallback() {
        return (CastChannel.CastResult) successCallback.getValue();
    }
}
