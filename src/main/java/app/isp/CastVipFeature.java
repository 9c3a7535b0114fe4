/*
 * Routes SDK initialisation to the net-disk helper's subscribe-or-login flow and reports readiness
 * from the helper's play_cast_vip key flag.
 */
package app.isp;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import player.proxy.SdkInitializer;

public final class CastVipFeature implements SdkInitializer {
    @Override
    public Object initDownloadSdk(Context appContext, String entrance, Function0<Unit> onResult, Continuation<? super Unit> continuation) {
        // A null entrance falls back to play_cast; the method returns Unit right after handing
        // onResult to the helper.
        String source = entrance == null ? "play_cast" : entrance;
        NetDiskLogicHelper.INSTANCE.subscribeOrLogin(appContext, source, onResult);
        return Unit.INSTANCE;
    }

    @Override
    public boolean isSdkReady() {
        return NetDiskLogicHelper.INSTANCE.isKeyEnabled("play_cast_vip");
    }
}
