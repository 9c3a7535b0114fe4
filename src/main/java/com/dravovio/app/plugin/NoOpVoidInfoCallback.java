package com.dravovio.app.plugin;

import fileup.pigeon.Messages;

import functions.Function0;

import util.collection.Lambda;

/**
 * Factory for a reply handler that discards the Flutter reply to list events.
 */
public final class NoOpVoidInfoCallback extends Lambda<Messages.DownloadApi.DownloadReply<Void>> implements Function0<Messages.DownloadApi.DownloadReply<Void>> {
    public static final NoOpVoidInfoCallback INSTANCE = new NoOpVoidInfoCallback();

    public NoOpVoidInfoCallback() {
        super(0);
    }


    public static final void ignore(Void v) {

    }

    @Override
    public final Messages.DownloadApi.DownloadReply<Void> invoke() {
        return v -> ignore(v);
    }
}
