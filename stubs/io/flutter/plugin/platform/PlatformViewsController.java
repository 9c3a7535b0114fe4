// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewsController: keeps the
// view factories and the FlutterView the engine is shown in.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class PlatformViewsController {
    // The field is named "d" as in the obfuscated engine build the app reads by reflection
    // (MainActivity.detachPlatformView).
    private FlutterView d;

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** The factory registered for viewType, as the engine looks it up when Dart creates a view. */
    public PlatformViewFactory getFactory(String viewType) {
        return factories.get(viewType);
    }

    public void attachToView(FlutterView flutterView) {
        this.d = flutterView;
    }

    public void detachFromView() {
        this.d = null;
    }
}
