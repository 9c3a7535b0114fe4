/*
 * A Lazy initializer that supplies a reply discarding the Void result of DownloadCountApi calls.
 * The plugin builds it once and passes it with every downloading or completed count push.
 */
package com.dravovio.app.plugin;

import fileup.pigeon.Messages;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoOpVoidProgressCallback extends Lambda<Messages.DownloadCountApi.DownloadCountReply<Void>> implements Function0<Messages.DownloadCountApi.DownloadCountReply<Void>> {
    public static final NoOpVoidProgressCallback INSTANCE = new NoOpVoidProgressCallback();

    public NoOpVoidProgressCallback() {
        super(0);
    }

    public static final void ignore(Void v) {

    }

    @Override
    public final Messages.DownloadCountApi.DownloadCountReply<Void> invoke() {
        return v -> ignore(v);
    }
}
