/*
 * Hosts a Flutter screen on an engine created for this activity from the route and JSON arguments
 * in the launching intent. Companion.start, reached directly or through the static start and
 * start$default, writes those extras and the background mode. It then launches the activity for a
 * result and passes the "flutter_result" string, or null, to the callback.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.Map;

import app.flutter.FlutterEngineHost;

import app.util.PLog;

import app.util3.JsonUtils;

import kotlin.collections.MapsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FlutterEngineActivity extends FlutterFragmentActivity {
    /**
     * Created on first access. "route" must be present or checkNotNull throws, while a missing
     * "args" extra falls back to an empty string rather than null.
     */
    private final Lazy engineBindingsLazy = LazyKt.lazy(new Function0<FlutterEngineHost>() {
        @Override
        public final FlutterEngineHost invoke() {
            String aRoute = getIntent().getStringExtra("route");
            Intrinsics.checkNotNull(aRoute);
            String aArgs = getIntent().getStringExtra("args");
            if (aArgs == null) {
                aArgs = "";
            }
            return new FlutterEngineHost(FlutterEngineActivity.this, "main", aRoute, aArgs, null, null, 48, null);
        }
    });

    private FlutterEngineHost getEngineBindings() {
        return (FlutterEngineHost) engineBindingsLazy.getValue();
    }

    /**
     * Creates the engine host lazily on the first call and returns its engine.
     */
    @Override
    public io.flutter.embedding.engine.FlutterEngine provideFlutterEngine(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return getEngineBindings().getEngine();
    }


    public static final class Companion {

        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 4 of i replaces map with an empty map, and bit 8 sets z to false. For example, i =
         * 12 launches with no arguments and an opaque background.
         */
        public static void start$default(Companion companion, ComponentActivity componentActivity, String str, Map map, boolean z, Function1 function1, int i, Object obj) {
            if ((i & 4) != 0) {
                map = MapsKt.emptyMap();
            }
            Map map2 = map;
            if ((i & 8) != 0) {
                z = false;
            }
            companion.start(componentActivity, str, map2, z, function1);
        }

        /**
         * entryArgs takes String values only, unlike the dialog variant. route, entryArgs and
         * pageCallback must be non-null.
         */
        public final void start(@NonNull ComponentActivity activity, final String aRoute, Map<String, String> entryArgs, boolean isTransparent, @NonNull final Function1<Object, Unit> pageCallback) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(aRoute, "route");
            Intrinsics.checkNotNullParameter(entryArgs, "args");
            Intrinsics.checkNotNullParameter(pageCallback, "pageCallback");

            Intent intent = new Intent(activity, FlutterEngineActivity.class);
            intent.putExtra("route", aRoute);

            // The map travels as a JSON string in the "args" extra and is handed unchanged to the
            // engine host when the engine is built.
            String entryString = JsonUtils.toJson(entryArgs);
            intent.putExtra("args", entryString);

            PLog.verbose("FlutterEngineActivity", "route:" + aRoute + "," + "args:" + entryString);

            // The enum name under "background_mode" selects a transparent or opaque background for
            // the Flutter activity.
            intent.putExtra("background_mode", (isTransparent ? FlutterActivityLaunchConfigs.BackgroundMode.transparent : FlutterActivityLaunchConfigs.BackgroundMode.opaque).name());
            // The callback ignores the result code. It reads "flutter_result" from the data
            // intent, or receives null if there is none.
            ActivityResultLauncher register = activity.getActivityResultRegistry().register("activity_rq#", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult activityResult) {
                    Intent intent2 = activityResult.getData();
                    pageCallback.invoke(intent2 == null ? null : intent2.getStringExtra("flutter_result"));
                }
            });
            Intrinsics.checkNotNullExpressionValue(register, "activity.activityResultR\u2026ER_RESULT))\n            }");
            register.launch(intent);
        }
    }

    public static final Companion Companion = new Companion(null);

    /** For Kotlin callers, which cannot reach the static Companion field behind the nested class of the same name. */
    public static void start(@NonNull ComponentActivity activity, String route, Map<String, String> entryArgs, boolean isTransparent, @NonNull Function1<Object, Unit> pageCallback) {
        Companion.start(activity, route, entryArgs, isTransparent, pageCallback);
    }

}
