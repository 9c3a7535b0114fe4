// Stand-in for the audio_service Flutter plugin (the app's fork): where it takes its engine from,
// and the id of the engine the app caches for it.
package com.ryanheise.audioservice;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import provider.FlutterEngineProvider;

public class AudioServicePlugin {
    public static FlutterEngineProvider engineProvider;

    private static String engineId;

    public static void setFlutterEngineId(String id) {
        engineId = id;
    }

    /** The id the app caches the audio service's engine under. */
    public static String getEngineOptions() {
        return engineId;
    }

    public static FlutterEngine getFlutterEngine(Context context) {
        return engineProvider == null ? null : engineProvider.provideEngine(context);
    }
}
