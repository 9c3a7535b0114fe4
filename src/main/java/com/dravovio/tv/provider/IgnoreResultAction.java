/*
 * A one-argument Kotlin function that takes a CallbackState, checks it is non-null and discards
 * it, returning Unit; the shared INSTANCE serves callers such as onSetVolume that must pass a
 * callback but ignore its result.
 */
package com.dravovio.tv.provider;

import kotlin.Unit;

import app.dlna.CallbackState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IgnoreResultAction extends Lambda implements Function1 {
    public static final IgnoreResultAction INSTANCE = new IgnoreResultAction();

    @Override
    public Object invoke(Object o) {
        ignore((CallbackState) o);
        return Unit.INSTANCE;
    }

    public IgnoreResultAction() {
        super(1);
    }

    public final void ignore(CallbackState it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }
}
