/*
 * Requests and abandons audio focus through AudioManager and relays focus changes to a
 * FocusCallback that is held only weakly. Below API level 26 it uses the legacy listener API; from
 * 26 on it uses an AudioFocusRequest. The system's change notifications go to FocusChangeListener,
 * which reposts them to the main looper when they arrive on another thread and then looks up the
 * callback through listenerRef. requestFocus must come before release for anything to be
 * abandoned, and release drops every field, including the callback reference.
 */
package app.media3;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 音频焦点工具类，用于统一管理不同系统版本下的音频焦点请求和回调
 */
public class AudioFocusHelper {
    public AudioAttributes audioAttributes;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioFocusRequest focusRequest;
    /**
     * Weak, so the helper does not keep its callback alive. If the callback has been collected, or
     * release has set this field to null, focus changes are dropped without notice.
     */
    public WeakReference<FocusCallback> listenerRef;

    /**
     * 内部焦点变化监听器，处理AudioManager的回调
     */
    public static class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        public final AudioFocusHelper helper;

        public FocusChangeListener(AudioFocusHelper audioFocusHelper) {
            this.helper = audioFocusHelper;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Each change arriving off the main thread is posted through a new main-looper
            // Handler, and a change on the main thread is delivered at once. Either way the
            // callback runs on the main thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                new Handler(Looper.getMainLooper()).post(new FocusDispatchTask(this, focusChange));
            } else {
                notifyCallback(focusChange);
            }
        }

        /**
         * 分发音频焦点变化回调，确保在主线程执行
         */
        public static class FocusDispatchTask implements Runnable {
            public final FocusChangeListener outer;
            public final int focusChange;

            public FocusDispatchTask(FocusChangeListener listener, int i) {
                this.outer = listener;
                this.focusChange = i;
            }

            @Override
            public void run() {
                FocusChangeListener.dispatchFocusChange(this.outer, this.focusChange);
            }
        }

        public static void dispatchFocusChange(FocusChangeListener listener, int focusChange) {
            listener.notifyCallback(focusChange);
        }

        /**
         * 通知外部回调音频焦点变化
         */
        public final void notifyCallback(int focusChange) {
            // Either the reference or its referent may be null, after release or after collection,
            // so each is checked before the call.
            if (AudioFocusHelper.getListenerRef(helper) != null) {
                FocusCallback focusCallback = (FocusCallback) AudioFocusHelper.getListenerRef(helper).get();
                if (focusCallback != null) {
                    focusCallback.onFocusChanged(focusChange);
                }
            }
        }
    }

    /**
     * 音频焦点变化回调接口
     */
    public interface FocusCallback {
        void onFocusChanged(int focusChange);
    }

    /**
     * Static accessor the nested listener uses to read the current reference, which release may
     * have set to null.
     */
    public static WeakReference getListenerRef(AudioFocusHelper helper) {
        return helper.listenerRef;
    }

    public AudioFocusHelper(FocusCallback focusCallback) {
        this.listenerRef = new WeakReference<>(focusCallback);
    }

    /**
     * The listener and AudioManager are created once and then reused. A null context with no
     * cached manager makes the call do nothing.
     */
    public void requestFocus(Context context) {
        if (this.focusListener == null) {
            this.focusListener = new FocusChangeListener(this);
        }
        if (this.audioManager == null && context != null) {
            // The manager is taken from the application context, not from the context passed in.
            this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (this.audioManager != null) {
            // Below 26, focus is requested with the listener directly and no request object is
            // kept, which is why release chooses its abandon call by the same version test.
            if (Build.VERSION.SDK_INT < 26) {
                this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
                return;
            }
            this.audioAttributes = new AudioAttributes.Builder().setContentType(2).setUsage(1).build();
            // The built request is stored because abandoning focus on 26 and later takes an
            // AudioFocusRequest. Delayed gain is accepted, so focus may be granted to the listener
            // later.
            this.focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
            this.audioManager.requestAudioFocus(this.focusRequest);
        }
    }

    public void release() {
        if (this.audioManager != null && this.focusListener != null) {
            if (Build.VERSION.SDK_INT < 26) {
                this.audioManager.abandonAudioFocus(this.focusListener);
            } else if (this.focusRequest != null) {
                this.audioManager.abandonAudioFocusRequest(this.focusRequest);
            }
        }
        // Afterwards requestFocus can still build a new listener and request focus, but with
        // listenerRef null no change reaches any callback.
        this.focusRequest = null;
        this.audioAttributes = null;
        this.audioManager = null;
        this.focusListener = null;
        this.listenerRef = null;
    }
}
