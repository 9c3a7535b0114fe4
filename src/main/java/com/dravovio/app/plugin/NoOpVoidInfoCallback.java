/*
 * A Lazy initializer that supplies a reply discarding the Void result of DownloadApi calls. The
 * plugin builds it once and passes it with every list update sent to Flutter.
 */
package com.dravovio.app.plugin;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoOpVoidInfoCallback extends Lambda<Messages.DownloadApi.Reply<Void>> implements Function0<Messages.DownloadApi.Reply<Void>> {
    public static final NoOpVoidInfoCallback INSTANCE = new NoOpVoidInfoCallback();

    public NoOpVoidInfoCallback() {
        super(0);
    }


    public static final void ignore(Void v) {

    }

    @Override
    public final Messages.DownloadApi.Reply<Void> invoke() {
        return v -> ignore(v);
    }
}
