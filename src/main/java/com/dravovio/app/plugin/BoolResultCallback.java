/*
 * Adapts a boolean result, delivered as a Kotlin one-argument function, into a success reply on a
 * Flutter callback; deleteTask uses it for single-task deletion.
 */
package com.dravovio.app.plugin;

import kotlin.Unit;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BoolResultCallback extends Lambda implements Function1 {
    private final Messages.Callback2<Boolean> callback;

    public BoolResultCallback(Messages.Callback2<Boolean> messageCallback) {
        super(1);
        callback = messageCallback;
    }

    /**
     * The callback must be non-null: the check throws before any reply is sent.
     */
    public final void onResult(boolean param) {
        Intrinsics.checkNotNull(callback);
        callback.success(param);
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is cast and unboxed, so it must be a non-null Boolean.
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
