/*
 * Reports whether the download SDK is ready, and starts its setup as a suspending call given a
 * context, a string and a callback.
 */
package player.proxy;

import android.content.Context;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function0;

public interface SdkInitializer {
    boolean isSdkReady();

    Object initDownloadSdk(Context context, String str, Function0<Unit> function0, Continuation<? super Unit> continuation);
}
