// Stand-in for the audio_service Flutter plugin's engine provider hook (the app's fork of
// audio_service asks the host app for the engine to run in).
package provider;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {
    FlutterEngine provideEngine(Context context);
}
