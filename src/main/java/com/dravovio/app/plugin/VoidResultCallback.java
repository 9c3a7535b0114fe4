/*
 * Converts the boolean result of a multi-task delete into a Flutter Void reply: true becomes
 * success with null, and false becomes an error.
 */
package com.dravovio.app.plugin;

import kotlin.Unit;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VoidResultCallback extends Lambda implements Function1 {
    private final Messages.Callback2<Void> callback;

    public VoidResultCallback(Messages.Callback2<Void> resultCallback) {
        super(1);
        this.callback = resultCallback;
    }

    public final void onResult(boolean param) {
        if (param) {
            // The callback must be non-null on both branches, since each one checks it first.
            Intrinsics.checkNotNull(callback);
            callback.success(null);
        } else {
            Intrinsics.checkNotNull(callback);
            // The error is a bare Exception with no message, so Flutter learns only that the
            // delete failed.
            callback.onError(new Exception());
        }
    }

    @Override
    public Object invoke(Object obj) {
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
