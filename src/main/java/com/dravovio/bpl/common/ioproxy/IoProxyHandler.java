package com.dravovio.bpl.common.ioproxy;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Java side of the FFmpeg demuxer's I/O: every native call of an extractor or retriever gets
 * one, and the streams opened for the native side through it are closed together by closeAll.
 */
public class IoProxyHandler {
    public final Context context;
    public final List<Closeable> opened = new ArrayList<>();

    public IoProxyHandler(Context context) {
        this.context = context;
    }

    public synchronized void closeAll() {
        for (Closeable closeable : opened) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
        opened.clear();
    }
}
