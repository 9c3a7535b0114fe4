/*
 * Wraps a Flutter MethodChannel.Result so each reply is posted to the main looper's Handler, which
 * lets callers answer from any thread. success and error each forward at most once, each tracked
 * by its own flag under the object's lock. A delivered success clears the wrapped callback, which
 * then silences later error, notImplemented and invokeMethod posts. invokeMethod sends a call back
 * over the stored channel with no result handler.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/**
 * @Description: A {@link MethodChannel.Result} wrapper that responds on the platform thread.
 */
public class MainThreadResult implements MethodChannel.Result {
    public Handler mainHandler;
    public MethodChannel.Result resultCallback;
    /**
     * True until the first success call; the check and the reset share the synchronized block, so
     * two threads cannot both post a success.
     */
    public boolean successDelivered = true;
    /**
     * Single-shot guard for error, independent of the success flag, so one error may still be
     * posted after a success; it is dropped at run time only if the success already cleared the
     * callback.
     */
    public boolean errorDelivered = true;
    public MethodChannel channel;

    public MainThreadResult(MethodChannel.Result resultCallback, MethodChannel channel) {
        this.resultCallback = resultCallback;
        this.channel = channel;
        // Bound to the main looper, so every post runs on the platform thread whatever thread made
        // the call.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void success(final Object result) {
        synchronized (this) {
            if (successDelivered) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.success(result);
                            // Cleared after delivery, so a later posted error or notImplemented
                            // finds null and does nothing.
                            resultCallback = null;
                        }
                    }
                });
            }
            successDelivered = false;
        }
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        synchronized (this) {
            if (errorDelivered) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.error(errorCode, errorMessage, errorDetails);
                        }
                    }
                });
            }
            errorDelivered = false;
        }
    }

    public void invokeMethod(final String method, final Object arguments) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped once a success has cleared the callback; the null result handler means
                // any reply from the Dart side is ignored.
                if (resultCallback != null && channel != null) {
                    channel.invokeMethod(method, arguments, null);
                }
            }
        });
    }

    @Override
    public void notImplemented() {
        // No flag guards this: each call posts, and each post forwards while the callback is still
        // set.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.notImplemented();
                }
            }
        });
    }
}
