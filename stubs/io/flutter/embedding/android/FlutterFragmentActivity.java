// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterFragmentActivity: a plain
// FragmentActivity that takes the engine named by getCachedEngineId() from the FlutterEngineCache,
// else the one provideFlutterEngine gives, else a new one; shows it in a FlutterView and attaches
// the engine's ActivityAware plugins to itself while it lives.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = provideFlutterEngine(this);
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(this);
            }
        }
        flutterView = new FlutterView(this);
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
        flutterEngine.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine == null) {
            return;
        }
        flutterEngine.detachFromActivity();
        flutterView.detachFromFlutterEngine();
        if (shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
        }
    }

    public String getCachedEngineId() {
        return getIntent().getStringExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** An engine taken from the cache outlives its host; one made for the host goes with it. */
    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
