package com.dravovio.app.plugin;

import core.Unit;

import functions.Function1;

import util.collection.Lambda;

/**
 * Discards the result of the downloading-list delete in deleteAll.
 */
public final class IgnoreDeleteCallback extends Lambda implements Function1 {
    public static final IgnoreDeleteCallback INSTANCE = new IgnoreDeleteCallback();

    public IgnoreDeleteCallback() {
        super(1);
    }

    public final void onResult(boolean ignored) {
    }

    @Override
    public Object invoke(Object obj) {
        onResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
