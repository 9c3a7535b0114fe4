package player.proxy;

import android.content.Context;

import lo.p_2;

import oo.d;

import xo.a_2;

public interface SdkInitializer {
    boolean isSdkReady();

    /**
     * This is a suspending call. It returns either a result or a suspension marker, and its
     * completion arrives through the continuation.
     */
    Object initDownloadSdk(Context context, String str, a_2<p_2> function0, d<? super p_2> continuation);
}
