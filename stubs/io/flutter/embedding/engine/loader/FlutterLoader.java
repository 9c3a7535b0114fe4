// Stand-in for the Flutter engine's io.flutter.embedding.engine.loader.FlutterLoader.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /** Where the app's Dart bundle lives in the APK's assets. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
