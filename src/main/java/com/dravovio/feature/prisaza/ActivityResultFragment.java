/*
 * Routes activity results back to callbacks given per request, using a headless fragment. Each
 * startActivityForResult overload takes a fresh code from a static counter and stores the callback
 * in a static map under the class lock, then launches. onActivityResult removes the callback
 * mapped to the returned code and invokes it with the result code and data, so each registration
 * fires at most once. registerCallBack maps a code that the caller launches by other means.
 */
package com.dravovio.feature.prisaza;

import android.content.Intent;
import android.content.IntentSender;

import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.prisaza.PrisaZaExtKt;

public final class ActivityResultFragment extends Fragment {
    /**
     * Static, so all fragment instances share it. It is keyed by request code and guarded by the
     * class lock in the start and result paths.
     */
    private static final Map<Integer, Function2<? super Integer, ? super Intent, Unit>> mCallBackMap = new LinkedHashMap<>();

    /**
     * Registers a callback for a request code that the caller starts itself (e.g. an SDK's own sign-in code).
     */
    public synchronized void registerCallBack(int requestCode, Function2<? super Integer, ? super Intent, Unit> callback) {
        // Replaces any callback already stored under the same code.
        mCallBackMap.put(requestCode, callback);
    }

    /**
     * Each request takes the current value and then increments it. Static like the map, so codes
     * do not repeat across instances.
     */
    private static int lastRequestCode = Integer.MAX_VALUE / 16;

    public static final Companion Companion = new Companion();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrisaZaExtKt.logDebug("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + "  data = " + data);
        synchronized (ActivityResultFragment.class) {
            // remove rather than get keeps the map from growing and ignores a second result for
            // the same code. Results whose code has no entry are dropped.
            Function2<? super Integer, ? super Intent, Unit> callback = mCallBackMap.remove(requestCode);
            if (callback != null) {
                callback.invoke(resultCode, data);
            }
        }
    }

    public synchronized void startActivityForResult(Intent intent, Function2<? super Integer, ? super Intent, Unit> callbacks) {
        int requestCode;
        synchronized (ActivityResultFragment.class) {
            // Post-increment: the first request gets Integer.MAX_VALUE / 16 = 134217727 and the
            // next gets 134217728.
            requestCode = lastRequestCode++;
            // The entry is stored before launching, so the result cannot arrive before its
            // callback is mapped.
            mCallBackMap.put(requestCode, callbacks);
        }
        // The helper below logs, then launches unless the intent is null.
        safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, requestCode);
    }

    public synchronized void startActivityForResult(IntentSender intent, Function2<? super Integer, ? super Intent, Unit> callbacks) throws IntentSender.SendIntentException {
        int requestCode;
        synchronized (ActivityResultFragment.class) {
            requestCode = lastRequestCode++;
            mCallBackMap.put(requestCode, callbacks);
        }
        // This passes no fill-in intent, zero flag masks and no options; the result returns
        // through the same onActivityResult.
        startIntentSenderForResult(intent, requestCode, null, 0, 0, 0, null);
    }

    public static final class Companion {
        private Companion() {
        }
    }



    /**
     * Logs the call, then forwards to Fragment.startActivityForResult; with a null intent it
     * returns without launching.
     */
    public static void safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
