/*
 * Hosts a Flutter screen that reuses a cached engine when the launching intent names one still
 * present in FlutterEngineCache, and otherwise builds its own engine on first use. Companion.start
 * puts the engine id, an engine type and the background mode into the intent. It then launches
 * through the caller's ActivityResultRegistry and passes the returned "flutter_result" string to
 * the callback. Whether the engine is destroyed with the activity follows the same cached-or-not
 * test.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mr.flutter.plugin.filepicker.FilePickerPlugin;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import app.flutter.FlutterEngineHost;

import app.util.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import io.flutter.embedding.engine.FlutterEngineCache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 使用缓存引擎
 */
public final class FlutterCacheEngineActivity extends FlutterFragmentActivity {
    private static final String KEY_CACHED_ENGINE_ID = "m_cached_engine_id";

    /**
     * Read from the intent once, on first access. The value is null when the extra is absent.
     */
    private final Lazy engineCachedIdLazy =
            LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            return getIntent().getStringExtra(KEY_CACHED_ENGINE_ID);
        }
    });

    @Nullable
    private String getEngineCachedId() {
        return (String) engineCachedIdLazy.getValue();
    }

    /**
     * Returns the id only when it is non-empty and FlutterEngineCache still holds an engine under
     * it. An id whose engine was removed from the cache yields null, so the Flutter host falls
     * back to provideFlutterEngine, and shouldDestroyEngineWithHost destroys that engine on exit.
     */
    @Override
    public String getCachedEngineId() {
        CharSequence charSequence = getEngineCachedId();
        if (charSequence == null || charSequence.length() == 0) {
            return null;
        } else {
            return FlutterEngineCache.getInstance().get(getEngineCachedId()) != null ? getEngineCachedId() : null;
        }
    }

    /**
     * Built only on first access, with the application context. The file picker plugin is removed
     * from the new engine's plugin registry before the engine is returned.
     */
    private final Lazy engineLazy =
            LazyKt.lazy(new Function0<FlutterEngine>() {
        @Override
        public final FlutterEngine invoke() {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            FlutterEngine flutterEngine = new FlutterEngineHost(applicationContext, null, "/video_loading", null, null, null, 58, null).getEngine();
            flutterEngine.getPlugins().remove(FilePickerPlugin.class);
            return flutterEngine;
        }
    });

    @NonNull
    private FlutterEngine getEngine() {
        return (FlutterEngine) engineLazy.getValue();
    }

    /**
     * Returns the lazy engine, creating it on the first call.
     */
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return getEngine();
    }

    /**
     * A cached engine outlives this activity; the lazy fallback engine is destroyed with it.
     */
    @Override
    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance is closed instead of being shown again.
        finish();
    }

    public static final Companion Companion = new Companion(null);

    /** For Kotlin callers, which cannot reach the static Companion field behind the nested class of the same name. */
    public static void start(@NonNull ComponentActivity activity, String cachedEngineId, String cachedEngineType, boolean isTransparent, @NonNull Function1<Object, Unit> pageCallback) {
        Companion.start(activity, cachedEngineId, cachedEngineType, isTransparent, pageCallback);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result callback ignores the result code. It gets the "flutter_result" extra when a
         * data intent came back, and null otherwise, for example when the screen closes without
         * setting a result.
         */
        public final void start(@NonNull ComponentActivity activity, String cachedEngineId, String cachedEngineType, boolean isTransparent, @NonNull final Function1<Object, Unit> pageCallback) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(pageCallback, "pageCallback");
            Intent intent = new Intent(activity, FlutterCacheEngineActivity.class);

            intent.putExtra(KEY_CACHED_ENGINE_ID, cachedEngineId);
            intent.putExtra("m_cached_engine_type", cachedEngineType);

            PLog.verbose("FlutterCacheEngineActivity", "cachedEngineId:" + cachedEngineId + ": " + cachedEngineType);

            // The enum name under "background_mode" is the extra FlutterFragmentActivity reads to
            // choose a transparent or opaque background.
            intent.putExtra("background_mode", (isTransparent ? FlutterActivityLaunchConfigs.BackgroundMode.transparent : FlutterActivityLaunchConfigs.BackgroundMode.opaque).name());
            // Registering on the registry directly, rather than through registerForActivityResult,
            // needs no lifecycle owner, so it can run at any point in the caller's lifecycle.
            // Every launch uses the key "activity_rq#".
            ActivityResultLauncher register = activity.getActivityResultRegistry().register("activity_rq#", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult activityResult) {
                    Intent intent2 = activityResult.getData();
                    pageCallback.invoke(intent2 == null ? null : intent2.getStringExtra("flutter_result"));
                }
            });
            // Throws if the registry returned null; the message text only appears in that error.
            Intrinsics.checkNotNullExpressionValue(register, "activity.activityResultR\u2026ER_RESULT))\n            }");
            register.launch(intent);
        }
    }

}
