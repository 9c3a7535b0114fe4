/*
 * Handles Flutter's navigation host API against the attached Android activity. pop finishes the
 * activity with a result, canPop counts the activities tracked by ActivityTracker, and openPlayer
 * starts PlayerActivity with a play state built differently when CastManager reports a connected
 * device. openPage, openPageReplace and close accept calls but only check their arguments. pop and
 * openPlayer do nothing while the activity field, which follows the ActivityAware lifecycle, is
 * null. Engine attach registers this object through NavigatorApi, and detach registers null.
 */
package app.channel.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.PlayerActivity;
import app.common2.ActivityTracker;
import app.ext.VideoInfoExtKt;
import playback2.CastManager;
import fileup.pigeon.NavigatorApi;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class NavigatorPlugin implements FlutterPlugin, Navigator.PlayerHostApi, ActivityAware {
    public static final Companion Companion = new Companion(null);
    /**
     * Host activity; null between a detach and the next attach or reattach.
     */
    public Activity activity;

    @Override
    public Boolean canPop() {
        return hasRouteToPop();
    }

    /**
     * close does nothing; leaving a page happens only through pop.
     */
    @Override
    public void close() {
    }

    @Override
    public void openPage(String routeName, Map<String, String> args, String preRouteName) {
        // Route requests are only checked for null arguments; no page is opened from this side.
        Intrinsics.checkNotNullParameter(routeName, "routeName");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(preRouteName, "preRouteName");
    }

    @Override
    public void openPageReplace(String routeName, Map<String, String> args, String preRouteName) {
        Intrinsics.checkNotNullParameter(routeName, "routeName");
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(preRouteName, "preRouteName");
    }

    @Override
    public void pop(String engineId) {
        Activity activity = this.activity;
        if (activity != null) {
            Intent data = new Intent();
            // Whoever reads the result finds the engine id under the extra key flutter_result,
            // with result code 1.
            data.putExtra("flutter_result", engineId);
            activity.setResult(1, data);
        }
        if (activity != null) {
            // The result is set before finish so that it is delivered with the finishing activity.
            activity.finish();
        }
    }

    // There is somewhere to go back to only when more than one activity is tracked.
    public boolean hasRouteToPop() {
        Log.e("canPop", " activityList.size =  " + ActivityTracker.Companion.getInstance().getActivityList().size());
        // With only the current activity tracked the size is 1 and canPop returns false; with two
        // tracked it returns true.
        return ActivityTracker.Companion.getInstance().getActivityList().size() > 1;
    }

    @Override
    public void openPlayer(Navigator.PlayRequest param) {
        Intrinsics.checkNotNullParameter(param, "param");
        final Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // The branches differ only in the arguments passed to buildPlayState: a connected cast
        // device gives (param, 1), otherwise (param, 0, 1, null); what those values select is
        // decided inside VideoInfoExtKt.
        if (CastManager.INSTANCE.getController(activity).isConnectedDevice()) {
            PlayerActivity.Companion.start(activity, VideoInfoExtKt.buildPlayState(param, 1));
        } else {
            PlayerActivity.Companion.start(activity, VideoInfoExtKt.buildPlayState(param, 0, 1, null));
        }

    }


    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        NavigatorApi.register(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Registering null removes this handler from the detached engine's messenger.
        NavigatorApi.register(binding.getBinaryMessenger(), null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activity = binding.getActivity();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
