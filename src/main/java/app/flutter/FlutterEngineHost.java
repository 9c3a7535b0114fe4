/*
 * Builds and runs a Flutter engine from the application's shared engine group for a Dart
 * entrypoint, passing the optional initial route and params string as entrypoint arguments. Native
 * plugins are then registered on it. An engine started without a route, or with
 * preserveIfInitialRouteRoot TRUE, is put in FlutterEngineCache under a cache key for later
 * lookup. The key is either given or derived from the inputs' hash codes. The second constructor
 * is the Kotlin default-argument bridge over the first.
 */
package app.flutter;

import android.content.Context;

import app.channel.bridge.ActivationPlugin;
import app.channel.bridge.AnalyticsPlugin;
import app.channel.bridge.CastPlugin;
import app.channel.bridge.ConfigPlugin;
import app.channel.bridge.EventBusPlugin;
import app.channel.bridge.HttpClientPlugin;
import app.channel.bridge.LogPlugin;
import app.channel.bridge.LoginAuthPlugin;
import app.channel.bridge.MessengerSharePlugin;
import app.channel.bridge.NavigatorPlugin;
import app.storage.MMKVPlugin;

import com.dravovio.app.FileUpApplication;
import com.dravovio.app.plugin.DownloadPlugin;
import com.dravovio.app.plugin.impl.ShortcutPlugin;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import fileup.pigeon.VideoMetaInfoPlugin;

public final class FlutterEngineHost {

    public final FlutterEngine engine;

    public final String cacheKey;

    public FlutterEngineHost(Context context, String entrypoint, String initialRoute, String params, Boolean preserveIfInitialRouteRoot, String cacheKey) {
        if (cacheKey == null) {
            // The derived key joins hash codes with underscores, and a missing route or params
            // appears as "null". For example, entrypoint "main" alone gives "3343801_null_null".
            cacheKey = String.valueOf(entrypoint.hashCode()) + '_' + (initialRoute == null ? null : Integer.valueOf(initialRoute.hashCode())) + '_' + (params != null ? Integer.valueOf(params.hashCode()) : null);
        }
        this.cacheKey = cacheKey;
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint);
        List<String> arguments = new ArrayList<>();
        // Arguments are positional, route first, then params. A params-only call therefore passes
        // params as the sole argument at index 0.
        if (initialRoute != null) {
            arguments.add(initialRoute);
        }
        if (params != null) {
            arguments.add(params);
        }
        // The engine options take the application context rather than the caller's context.
        FlutterEngineGroup.Options option = new FlutterEngineGroup.Options(context.getApplicationContext()).setDartEntrypoint(dartEntrypoint).setDartEntrypointArgs(arguments);
        // createAndRunEngine starts the Dart entrypoint right away, so the plugins below are added
        // after the Dart code has begun running.
        FlutterEngine engine = FileUpApplication.Companion.getInstance().getEngines().createAndRunEngine(option);
        this.engine = engine;
        // An engine with a non-null route and no TRUE flag is not cached and is reachable only
        // through this host.
        if (initialRoute == null || Intrinsics.areEqual(preserveIfInitialRouteRoot, Boolean.TRUE)) {
            FlutterEngineCache.getInstance().put(cacheKey, engine);
        }
        registerPlugins(engine);
    }

    /**
     * Mask bits 2, 4, 8, 16 and 32 select these defaults: entrypoint "main", null route, null
     * params, preserve FALSE and a derived cache key.
     */
    public FlutterEngineHost(Context context, String str, String str2, String str3, Boolean bool, String str4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? "main" : str, (i & 4) != 0 ? null : str2, (i & 8) != 0 ? null : str3, (i & 16) != 0 ? Boolean.FALSE : bool, (i & 32) != 0 ? null : str4);
    }

    public final FlutterEngine getEngine() {
        return this.engine;
    }

    public final String getCacheKey() {
        return this.cacheKey;
    }

    /**
     * Each call adds a fresh instance of every plugin to the given engine, so each engine gets its
     * own set.
     */
    public final void registerPlugins(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new LogPlugin());
        flutterEngine.getPlugins().add(new ConfigPlugin());
        flutterEngine.getPlugins().add(new DownloadPlugin());
        flutterEngine.getPlugins().add(new VideoMetaInfoPlugin());
        flutterEngine.getPlugins().add(new HttpClientPlugin());
        flutterEngine.getPlugins().add(new AnalyticsPlugin());
        flutterEngine.getPlugins().add(new LoginAuthPlugin());
        flutterEngine.getPlugins().add(new NavigatorPlugin());
        flutterEngine.getPlugins().add(new MessengerSharePlugin());
        flutterEngine.getPlugins().add(new ActivationPlugin());
        flutterEngine.getPlugins().add(new EventBusPlugin());
        flutterEngine.getPlugins().add(new ShortcutPlugin());
        flutterEngine.getPlugins().add(new CastPlugin());
        // The Dart MMKV package opens its "mmkv" channel on every engine; nothing else adds it.
        flutterEngine.getPlugins().add(new MMKVPlugin());
        // The ads plugin: the "ad_mediator" channel and the native ad platform view.
        flutterEngine.getPlugins().add(new ad.mediator.AdMediatorPlugin());
    }
}
