/*
 * Supplies the single reply CastPlugin passes to updateCastStatus. The reply calls ignoreResult,
 * which does nothing with the Void it is given.
 */
package app.channel.bridge;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import fileup.pigeon.CastMethods.CastChannel;

public final  class SuccessCallbackFactory extends Lambda<CastChannel.Reply<Void>> implements Function0<CastChannel.Reply<Void>> {

    public static final SuccessCallbackFactory instance = new SuccessCallbackFactory();
    public  SuccessCallbackFactory() {
        super(0);
    }

public static final void ignoreResult(Void x) {
}


    @Override
    public CastChannel.Reply<Void> invoke() {
    return SuccessCallbackFactory::ignoreResult;
}

}
