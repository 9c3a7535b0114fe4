/*
 * Forwards a boolean result from the download manager to a Flutter callback; updateExtInfo uses it
 * when updating a task's extension map.
 */
package com.dravovio.app.plugin;

import kotlin.Unit;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class BoolResultCallback2 extends Lambda implements Function1 {
    private final Messages.Callback2<Boolean> callback;

    public BoolResultCallback2(Messages.Callback2<Boolean> messageCallback) {
        super(1);
        callback = messageCallback;
    }

    public final void onResult(boolean param) {
        // A null callback is allowed here: the result is dropped instead of throwing.
        if (callback != null) {
            callback.success(param);
        }
    }

    @Override
    public Object invoke(Object obj) {
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
