/*
 * A shared do-nothing result handler, which deleteAll passes when deleting completed tasks whose
 * boolean result it does not need.
 */
package com.dravovio.app.plugin;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class IgnoreBoolCallback extends Lambda implements Function1 {
    public static final IgnoreBoolCallback INSTANCE = new IgnoreBoolCallback();

    public IgnoreBoolCallback() {
        super(1);
    }

    public final void onResult(boolean ignored) {
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is still cast and unboxed, so it must be a non-null Boolean.
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
