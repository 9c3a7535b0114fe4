/*
 * Connects cast state to Flutter and lets Flutter open the cast controller. Engine attachment sets
 * up the two-way channel. Activity attachment gets a cast controller from CastManager and
 * registers the connect, status and destroy listeners on it, which push connected or disconnected
 * to Flutter. When the controller is still pending, a reconnect callback is registered with the
 * "dynamic_castscreen" download presenter instead, and detaching from the activity removes it
 * again.
 */
package app.channel.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.LazyKt;
import kotlin.Lazy;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import android.app.Activity;

import com.dravovio.app.ui.PlayerActivity;

import fileup.pigeon.CastMethods.CastChannel;
import fileup.pigeon.CastMethods.CastListener;
import fileup.pigeon.CastRegistrar;

import app.player2.PlayerParamWrapper;

import playback2.CastManager;

import plugin.download.PluginDownloadPresenter;

import app.cast.listener.CastConnectListener;
import app.cast.listener.CastContext;
import app.cast.listener.CastDestroyListener;

import app.cast.model.CastDeviceModel;

public final class CastPlugin implements FlutterPlugin, CastListener, ActivityAware {

    /**
     * Created lazily and then kept, so the same ReconnectAction is passed to addListener and later
     * to removeListener.
     */
    public final Lazy playerCallback = LazyKt.lazy(new Function0<Function0<Unit>>() {
        @Override
        public final Function0<Unit> invoke() {
            return new ReconnectAction(CastPlugin.this);
        }
    });

    /**
     * One shared reply that ignores Flutter's answer to updateCastStatus.
     */
    public final Lazy successCallback = LazyKt.lazy(SuccessCallbackFactory.instance);

    /**
     * Connection changes are forwarded only while an engine is attached, because castBridge is
     * null otherwise.
     */
    public final CastConnectListener connectListener = new CastConnectListener() {
        @Override
        public void onConnected(CastDeviceModel device) {
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.updateCastStatus(true, getSuccessCallback());
        }

        @Override
        public void onDisconnected(CastDeviceModel device) {
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.updateCastStatus(false, getSuccessCallback());
        }
    };

    /**
     * The end of a cast playback is reported to Flutter as disconnected.
     */
    public final CastDestroyListener destroyListener = new CastDestroyListener() {
        @Override
        public void onPlayDestroyed() {
            CastChannel castBridge = CastPlugin.this.castBridge;
            if (castBridge != null)
                castBridge.updateCastStatus(false, getSuccessCallback());
        }
    };
    /**
     * Registered only so the cast context has a status listener; its callbacks do nothing.
     */
    public final PlaybackStatusListener playbackListener = new PlaybackStatusListener();

    /**
     * Holds the current activity from attach to detach; showCastController does nothing while it
     * is null.
     */
    public Activity activity;
    public CastContext castContext;
    public CastChannel castBridge;
    /**
     * Records that the reconnect callback was added, so detach knows whether to remove it.
     */
    public boolean dynamicScreenShown;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        CastRegistrar.setUp(binding.getBinaryMessenger(), this);
        castBridge = new CastChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        CastRegistrar.setUp(binding.getBinaryMessenger(), null);
        castBridge = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();

        // The controller is kept in a field so detach can remove the same three listeners from it.
        CastContext castContext = CastManager.INSTANCE.getController(binding.getActivity());
        this.castContext = castContext;

        castContext.addOnCastConnectListener(connectListener);
        castContext.addOnCastPlayerStatusListener(playbackListener);
        castContext.addOnCastPlayDestroyListener(destroyListener);

        // A pending controller gets no status push now; the presenter callback fetches a new
        // controller later.
        if (castContext instanceof CastManager.PendingCastController) {
            dynamicScreenShown = true;

            PluginDownloadPresenter.Companion.getOrCreate(binding.getActivity(), "dynamic_castscreen")
                    .addListener(getPlayerCallback());

        } else {
            // With a ready controller, Flutter is told the current connection state straight away.
            CastChannel castChannel = castBridge;
            if (castChannel != null)
                castChannel.updateCastStatus(castContext != null && castContext.isConnectedDevice(), getSuccessCallback());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config changes go through the full detach and reattach, so listeners are removed and
        // then added again.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        castContext.removeOnCastConnectListener(connectListener);
        castContext.removeOnCastPlayerStatusListener(playbackListener);
        castContext.removeOnCastPlayDestroyListener(destroyListener);

        // This removes the shared callback added on attach.
        if (dynamicScreenShown)
            PluginDownloadPresenter.Companion.getOrCreate(activity, "dynamic_castscreen")
                    .removeListener(getPlayerCallback());

        activity = null;
    }

    @Override
    public void showCastController() {
        // Opening the player needs an activity to start from.
        if (activity == null) return;

        PlayerActivity.Companion.start(activity, new PlayerParamWrapper(new PlayerParamWrapper().player, "", 1, false));
    }

    /**
     * Reading the value creates the ReconnectAction on first use.
     */
    public final Function0<Unit> getPlayerCallback() {
        return (Function0) playerCallback.getValue();
    }

    public final CastChannel.Reply<Void> getSuccessCallback() {
        return (CastChannel.Reply) successCallback.getValue();
    }
}
