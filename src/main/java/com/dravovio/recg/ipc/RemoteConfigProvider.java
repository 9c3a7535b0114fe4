/*
 * Exposes a content provider that other processes can use to trigger configuration work. insert
 * and delete start RemoteConfigManager's fetch scheduler. When the URI path contains
 * "fetch_update", they also post a task to the handler from ConfigFilesKt.getMainHandler, and that
 * task calls ConfigPresenter.fetchConfig. query, getType and update only check the URI, and every
 * method returns an empty result.
 */
package com.dravovio.recg.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import kotlin.text.StringsKt;

import app.config3.ConfigFilesKt;

import remoteconfig.RemoteConfigManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfigProvider extends ContentProvider {

    public static final Companion Companion = new Companion(null);

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Runs on every delete, even when the path is empty or does not match.
        RemoteConfigManager.INSTANCE.startFetchScheduler();
        String path = uri.getPath();
        if (path == null || path.length() == 0) {
            return 0;
        }
        // This is a case-sensitive substring test, so both "/a/fetch_update" and "/fetch_updates"
        // match.
        if (StringsKt.contains(path, "fetch_update", false)) {
            // Posting only queues the task, so delete returns 0 before the fetch runs.
            ConfigFilesKt.getMainHandler().post(DeleteFetchTask.INSTANCE);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        RemoteConfigManager.INSTANCE.startFetchScheduler();
        String path = uri.getPath();
        if (path == null || path.length() == 0) {
            return null;
        }
        if (StringsKt.contains(path, "fetch_update", false)) {
            // As in delete, the fetch is queued and null is returned right away.
            ConfigFilesKt.getMainHandler().post(InsertFetchTask.INSTANCE);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Needs no setup; the work happens in insert and delete.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    /**
     * Holds no members. The constructor that takes a marker forwards to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
