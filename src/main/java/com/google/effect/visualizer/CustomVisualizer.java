/*
 * Loads the "audio-effect" native library, passes PCM buffers from an EventCallback to native
 * code, and relays the 1024 bytes of FFT data that native code writes back to a listener.
 * initVisualizer must run first: it allocates the direct buffer and the copy array, and
 * captureData returns -1 until the library has loaded. Native code calls the static onFftCallback,
 * which copies the direct buffer into the array and hands it to the listener. The buffer, array
 * and listener are static, so all instances share them, and releaseVisualizer clears them after
 * freeing native state.
 */
package com.google.effect.visualizer;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import player.listener.EventCallback;

public class CustomVisualizer {

    private static final String TAG = CustomVisualizer.class.getSimpleName();


    /**
     * Native code writes FFT output here during nativeCaptureData; it is static so the static
     * onFftCallback can read it.
     */
    private static ByteBuffer mFftDataFromNative;

    private static byte[] data;

    private final Object mLock = new Object();

    private long mNativeVisualizer;

    private long mLastCaptureTime;

    private static VisualizeListener mVisualizeListener;

    private boolean loadSuccess = false;

    /**
     * Called by native code when new fft data is available
     */
    public static void onFftCallback() {
        if (mFftDataFromNative != null && data != null) {
            // get fills all 1024 bytes of data and moves the position to 1024; flip then resets
            // the position to 0, so the next callback reads from the start again.
            mFftDataFromNative.get(data);
            ((Buffer) mFftDataFromNative).flip();
            if (mVisualizeListener != null) {
                // The listener gets the same shared array each time, and the next callback
                // overwrites it.
                mVisualizeListener.onFftData(data);
            }
        }
    }

    /**
     * Listener for new FFT data
     */
    public interface VisualizeListener {
        /**
         * Called when new fft data is available
         *
         * @param fftData the fft data copied from the native buffer
         */
        void onFftData(byte[] fftData);
    }

    public CustomVisualizer() {

    }

    private native int nativeInitVisualizer();

    private native int nativeCaptureData(ByteBuffer bytePcm, int pcmLen, ByteBuffer fftDataFromNative);

    private native void nativeReleaseVisualizer();

    public int initVisualizer() {
        try {
            System.loadLibrary("audio-effect");
            loadSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            loadSuccess = false;
            Log.e(TAG, "loadLibrary err=" + e.toString());
        }
        if (!loadSuccess) {
            return -1;
        }
        // Both sizes are 1024, so one get fills the whole array.
        data = new byte[1024];
        mFftDataFromNative = ByteBuffer.allocateDirect(1024);
        return nativeInitVisualizer();
    }

    public EventCallback getOnPcmDataListener() {
        return onPcmDataListener;
    }

    private final EventCallback onPcmDataListener = new EventCallback() {
        @Override
        public void onResult(Object extra, int param) {
            // extra is treated as the PCM buffer and param as its length; the return code is
            // dropped.
            captureData((ByteBuffer) extra, param);
        }
    };

    private int captureData(ByteBuffer bytePcm, int pcmLen) {
        if (!loadSuccess) return -1;
        // throttle captures to at most one every 60 ms
        if (System.currentTimeMillis() - mLastCaptureTime < 60) {
            // -9 marks a skipped call: a capture at 1000 ms followed by one at 1050 ms returns -9,
            // while one at 1060 ms goes through.
            return -9;
        }
        mLastCaptureTime = System.currentTimeMillis();
        int ret;
        synchronized (mLock) {
            // Checked again inside the lock, which releaseVisualizer also holds while freeing
            // native state.
            if (!loadSuccess || mFftDataFromNative == null) return -1;
            ret = nativeCaptureData(bytePcm, pcmLen, mFftDataFromNative);
        }
        if (ret < 0) Log.e(TAG, "nativeCaptureData err=" + ret);
        return ret;
    }

    /**
     * Releases all associated native resources, unregisters callbacks
     */
    public void releaseVisualizer() {
        if (!loadSuccess) return;
        synchronized (mLock) {
            nativeReleaseVisualizer();
            loadSuccess = false;
        }
        // Nulling these makes a later onFftCallback do nothing; captureData returns early once
        // released.
        data = null;
        mFftDataFromNative = null;
        mVisualizeListener = null;
    }

    public void setVisualizeListener(VisualizeListener visualizeListener) {
        mVisualizeListener = visualizeListener;
    }


}
