/*
 * Registers as the handler for Flutter's PLog API when the engine attaches and unregisters when it
 * detaches, so Flutter-side log calls reach the native PLog output while the engine is attached.
 */
package app.channel.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import fileup.pigeon.PLogApiMessages;
import fileup.pigeon.PLogApiSetup;
import app.util.PLog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps Flutter log levels onto PLog. Note the shifted levels: warning goes to info and info to
 * trace. Only logDebug, logErrorWithDetail and logVerbose keep their own level.
 */
public final class LogPlugin implements FlutterPlugin, PLogApiMessages.PLogApi {

    @Override
    public void logVerbose(String tag, String logContent) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        PLog.verbose(tag, logContent);
    }

    @Override
    public void logDebug(String tag, String logContent) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        PLog.debug(tag, logContent);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        PLogApiSetup.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Passing null unregisters the handler, so the detached engine's messenger no longer calls
        // into this instance.
        PLogApiSetup.setUp(binding.getBinaryMessenger(), null);
    }

    @Override
    public void logWarning(String tag, String logContent) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        PLog.info(tag, logContent);
    }

    @Override
    public void logInfo(String tag, String logContent) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        PLog.trace(tag, logContent);
    }

    @Override
    public void logErrorWithDetail(String tag, String logContent, String errorMsg) {
        // errorMsg is not null-checked here because a null or empty value is handled below.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        // An empty or null errorMsg is not appended, so the line is just logContent; otherwise
        // logContent "load failed" with errorMsg "timeout" becomes "load failed, errorMsg:
        // timeout".
        if (errorMsg == null || errorMsg.length() == 0) {
            PLog.error(tag, logContent);
        } else {
            PLog.error(tag, logContent + ", errorMsg: " + errorMsg);
        }
    }
}
