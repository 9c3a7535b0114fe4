package app.channel.bridge;

import fileup.pigeon.CastMethods.CastChannel;

/**
 * Supplies the no-op result handler for connection state messages; the handler discards every
 * reply.
 */
public final  class SuccessCallbackFactory extends yo.n_2<CastChannel.CastResult<Void>> implements xo.a_2<CastChannel.CastResult<Void>> {

    public static final SuccessCallbackFactory instance = new SuccessCallbackFactory();
    public  SuccessCallbackFactory() {
        super(0);
    }

public static final void ignoreResult(Void x) {
}


    @Override
    public CastChannel.CastResult<Void> invoke() {
    return SuccessCallbackFactory::ignoreResult;
}

}
