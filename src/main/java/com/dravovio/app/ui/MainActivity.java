/*
 * Hosts the Flutter UI on one engine that is held statically and outlives the activity. The class
 * initializer builds that engine host, registers PluginHolder on it, and points the audio
 * service's engine provider at it. getCachedEngineId rebuilds the host if the engine cache no
 * longer holds its key. onCreate detaches a leftover FlutterView before the base class runs,
 * starts activation, and handles a cast launch. It then registers four event-bus keys, which
 * onEvent routes to status-bar and in-app-update calls and which onDestroy removes. onNewIntent
 * records notification taps, starts the cast player and flags external launches.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.channel.bridge.EventBusPlugin;
import app.channel.bridge.PluginHolder;

import io.flutter.embedding.engine.FlutterEngineCache;

import com.dravovio.app.FileUpApplication;
import com.ryanheise.audioservice.AudioServicePlugin;

import compat.SavedStateFix;

import app.flutter.FlutterEngineHost;

import service.InstallService;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Field;
import java.util.Map;

import app.util.PLog;

import okhttp3.internal.Util;

import fileup.pigeon.EventChannels;
import fileup.pigeon.MessagePigeon;

import app.player2.PlayerParamWrapper;

import provider.FlutterEngineProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import statusbar.StatusBarHelper;

import kotlin.text.StringsKt;

import analytics.EventTracker;
import service.ServiceLocator;

import app.update.InAppUpdate;

public final class MainActivity extends FlutterFragmentActivity implements EventBusPlugin.EventListener2 {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every instance and by the audio service's provider; reCreateEngine replaces it.
     */
    private static FlutterEngineHost engineBindings;
    static {
        // The provider reads the static field on each call, so after reCreateEngine the audio
        // service gets the new engine.
        AudioServicePlugin.engineProvider = new FlutterEngineProvider() {
            @Override
            public FlutterEngine provideEngine(Context context) {
                return MainActivity.engineBindings.getEngine();
            }
        };

        // Built at class load from the application instance, with the audio service plugin's
        // engine options.
        FlutterEngineHost flutterEngineHost = new FlutterEngineHost(FileUpApplication.Companion.getInstance(), "main", null, null, null, AudioServicePlugin.getEngineOptions(), 28, null);
        flutterEngineHost.getEngine().getPlugins().add(new PluginHolder());
        engineBindings = flutterEngineHost;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // Returning false keeps the cached engine alive after this activity is destroyed, so the
        // next MainActivity and the audio service reuse it.
        return false;
    }

    /**
     * Reads the controller's private field d by reflection and, if it holds a FlutterView,
     * detaches that view from the engine. Any exception, including a missing field or a failed
     * cast, is logged and swallowed so onCreate goes on.
     */
    private final void detachPlatformView() {
        try {
            PlatformViewsController platformViewsController = engineBindings.getEngine().getPlatformViewsController();
            Intrinsics.checkNotNullExpressionValue(platformViewsController, "engineBindings.engine.platformViewsController");
            Field declaredField = PlatformViewsController.class.getDeclaredField("d");
            declaredField.setAccessible(true);
            FlutterView flutterView = (FlutterView) declaredField.get(platformViewsController);
            if (flutterView != null) {
                flutterView.detachFromFlutterEngine();
            }
        } catch (Exception e2) {
            PLog.errorWithThrowable("detachPlatformView", "MainActivity onCreate PlatformViewsController try to detach fail !!!!", e2);
        }
    }

    /**
     * Reports a bug_report event, then builds a host the same way the class initializer does and
     * replaces the static reference.
     */
    private final void reCreateEngine() {
        EventTracker.event("bug_report").put("MainEngine", "re_create").report();
        FlutterEngineHost flutterEngineHost = new FlutterEngineHost(FileUpApplication.Companion.getInstance(), "main", null, null, null, AudioServicePlugin.getEngineOptions(), 28, null);
        flutterEngineHost.getEngine().getPlugins().add(new PluginHolder());
        engineBindings = flutterEngineHost;
    }

    @Override
    public String getCachedEngineId() {
        // If the cache has lost the engine under the current key, the host is rebuilt first, and
        // the new host's key is returned.
        if (FlutterEngineCache.getInstance().get(engineBindings.getCacheKey()) == null) {
            reCreateEngine();
        }
        return engineBindings.getCacheKey();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every result reaches InAppUpdate after the base class has seen it.
        InAppUpdate.INSTANCE.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the detach happens before the base activity attaches to
        // the same cached engine.
        detachPlatformView();
        int i = Build.VERSION.SDK_INT;
        // Applied only on API 28 and 29, and before super.onCreate receives the bundle.
        if (i == 28 || i == 29) {
            SavedStateFix.INSTANCE.apply(this, bundle);
        }
        super.onCreate(bundle);
        // The activation service was set up by ActivationInitializer; the main screen starts it.
        ServiceLocator.get(InstallService.class).startActivation();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarHelper.INSTANCE.setImmersive(this, false);
        PLog.verbose("MainActivity", Intrinsics.stringPlus("flag:", Util.toHexString(getIntent().getFlags())));
        // A null bundle limits this to fresh launches; a recreated activity with saved state does
        // not start the cast player again.
        if (bundle == null && Intrinsics.areEqual(getIntent().getAction(), "com.dravovio.app.cast.CastService.ACTION_CAST")) {
            // The defaults of the no-argument wrapper, with player type 1.
            PlayerParamWrapper defaults = new PlayerParamWrapper();
            PlayerActivity.Companion.start(this, defaults.copy(defaults.player, defaults.tag, 1, defaults.isShowVideoLoading));
            // Clearing the action means later reads of getIntent() no longer see the cast action.
            getIntent().setAction("");
        }
        EventBusPlugin.Companion companion = EventBusPlugin.companion;
        // These four keys are the only events onEvent handles.
        companion.addListener("warm_up_engine", this);
        companion.addListener("is_hidden_status_bar", this);
        companion.addListener("check_app_update", this);
        companion.addListener("start_app_update", this);
        InAppUpdate.INSTANCE.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four listeners added in onCreate are removed here.
        EventBusPlugin.companion.removeListener("warm_up_engine", this);
        EventBusPlugin.companion.removeListener("is_hidden_status_bar", this);
        EventBusPlugin.companion.removeListener("check_app_update", this);
        EventBusPlugin.companion.removeListener("start_app_update", this);
    }

    @Override
    public void onEvent(final EventChannels.PluginEvent pluginEvent) {
        Intrinsics.checkNotNullParameter(pluginEvent, "event");
        if (Intrinsics.areEqual(pluginEvent.getEventKey(), "warm_up_engine")) {
            // engine warm-up needs no handling here
        } else if (Intrinsics.areEqual(pluginEvent.getEventKey(), "is_hidden_status_bar")) {
            Map<String, Object> params = pluginEvent.getData();
            Object isHidden = params == null ? null : params.get("is_hidden");
            // Only a Boolean true under "is_hidden" hides the status bar. A null data map, a
            // missing key, false or a non-Boolean value all show it; for example, the string
            // "true" shows the bar.
            if (Intrinsics.areEqual(isHidden instanceof Boolean ? (Boolean) isHidden : null, Boolean.TRUE)) {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
            } else {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
            }
        } else if (Intrinsics.areEqual(pluginEvent.getEventKey(), "check_app_update")) {
            InAppUpdate.INSTANCE.checkForUpdate();
        } else if (Intrinsics.areEqual(pluginEvent.getEventKey(), "start_app_update")) {
            InAppUpdate.INSTANCE.completeUpdate();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        PLog.verbose("MainActivity", Intrinsics.stringPlus("intent.dataString = ", intent.getDataString()));
        String action = intent.getAction();
        // The two notification actions only send a notification_action event with act=view and
        // their own type.
        if (Intrinsics.areEqual(action, "action_downloading_notification")) {
            EventTracker.event("notification_action").put("act", "view").put("type", "downloading").report();
        } else if (Intrinsics.areEqual(action, "action_download_finish_notification")) {
            EventTracker.event("notification_action").put("act", "view").put("type", "download_finish").report();
        } else if (Intrinsics.areEqual(action, "com.dravovio.app.cast.CastService.ACTION_CAST")) {
            // The defaults of the no-argument wrapper, with player type 1.
            PlayerParamWrapper defaults = new PlayerParamWrapper();
            PlayerActivity.Companion.start(this, defaults.copy(defaults.player, defaults.tag, 1, defaults.isShowVideoLoading));
            // Cleared before super.onNewIntent, so the base class sees an empty action for a cast
            // intent.
            intent.setAction("");
        } else if (Intrinsics.areEqual(action, MessagePigeon.LinkType.link.name())) {
            // app links need no handling here
        }
        PLog.verbose("MainActivity", Intrinsics.stringPlus("flag:", Util.toHexString(intent.getFlags())));
        CharSequence dataString = intent.getDataString();
        // The launch is marked external only when the data string is non-empty and lacks
        // "from=notification". Null or empty data leaves the flag as it was.
        boolean isEmpty = true;
        if (dataString != null && dataString.length() != 0) {
            isEmpty = false;
        }
        if (!isEmpty) {
            String dataStringValue = intent.getDataString();
            Intrinsics.checkNotNull(dataStringValue);
            Intrinsics.checkNotNullExpressionValue(dataStringValue, "intent.dataString!!");
            // The match is case-sensitive: data containing "FROM=notification" still sets the
            // flag, while "share?id=3&from=notification" leaves it.
            if (!StringsKt.contains(dataStringValue, "from=notification", false)) {
                FileUpApplication.Companion.setExternalLaunch(true);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the base class.
        InAppUpdate.INSTANCE.checkInProgressUpdate();
    }

    /**
     * Stateless holder; no member of this activity reads from it.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
