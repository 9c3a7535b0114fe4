package app.logging;

import android.util.Log;

/**
 * The log sink MediaPlayerManager installs for the player's Logger2 while a player lives: every
 * level goes to Logcat (logDebug is the error level, as Logger2.logError hands it over).
 */
public class LogSink implements player.listener.LogSink {
    @Override
    public void logException(String tag, Throwable throwable) {
        Log.e(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void logDebug(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logTrace(String tag, String message) {
        Log.v(tag, message);
    }
}
