/*
 * Exposes MMKV setup to Flutter over a MethodChannel named "mmkv", which is registered on engine
 * attach and unhooked on detach. onMethodCall dispatches on the method name: it initializes MMKV
 * with a root directory and a log level index, reports the app's native library directory, or
 * loads a native library by name. Any other name gets notImplemented.
 */
package app.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 功能 : MMKVPlugin，外部通信是基于MethodChannel
 */
public class MMKVPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;
    public Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The application context is kept so getNativeLibraryDir can read ApplicationInfo, and it
        // is cleared again on detach.
        this.context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "mmkv");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        context = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("initializeMMKV")) {
            String rootDir = call.argument("rootDir");
            // logLevel is an index into LogLevel.values(), so 0 gives LevelDebug and 1 gives
            // LevelInfo. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            int logLevel = call.argument("logLevel");
            String res = MMKV.q(rootDir, LogLevel.values()[logLevel]);
            result.success(res);
        } else if (call.method.equals("getNativeLibraryDir")) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // A missing ApplicationInfo is answered with success(null), not an error.
            if (appInfo == null) {
                result.success(null);
                return;
            }
            String nativeLibraryDir = appInfo.nativeLibraryDir;
            result.success(nativeLibraryDir);
        } else if (call.method.equals("loadLibrary")) {
            try {
                // The call's whole argument is the library name, not a map.
                System.loadLibrary((String) call.arguments);
                result.success(null);
            } catch (Throwable error) {
                // Any Throwable, including link errors, is reported as error code "1" with its
                // text, so the Dart side gets an answer.
                result.error("1", "could not load: " + error.toString(), null);
            }
        } else {
            result.notImplemented();
        }
    }
}
