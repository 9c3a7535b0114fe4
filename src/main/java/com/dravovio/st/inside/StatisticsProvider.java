/*
 * Receives log requests that other processes send as ContentProvider inserts, and routes them by
 * URI path to the log dispatcher. Query, getType, delete and update do nothing. insert checks
 * AnalyticsManager.isReady(): when ready, handleInsert runs on the caller's thread. Otherwise
 * insertAsync posts the work to StatsCore's worker, which blocks on initLatch first, so the caller
 * never waits for initialization.
 */
package com.dravovio.st.inside;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.stats.log.LogDispatcher;

import app.stats.StatsCore;

import analytics.AnalyticsManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 统计模块未就绪时，插入请求不会阻塞调用方的线程，而是放到异步线程中，
 * 等待初始化完成后再执行。
 */
public class StatisticsProvider extends ContentProvider {
    /**
     * Empty or null paths are dropped. Branches match by substring in order, so a path containing
     * both "addlog" and "flush" only takes the addlog branch.
     */
    public final void handleInsert(@NonNull Uri uri, @Nullable ContentValues values) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (path.contains("addlog")) {
            // Only the addlog branch needs values, so a null here ends the request without
            // reporting.
            if (values == null) {
                return;
            }
            StatsCore.debugLog("--IPC--insert-get-add-log");
            HashMap<String, String> map = toStringMap(values);
            // priority 单独提取
            int priority = 0;
            // The priority is removed from the map so it is not reported as a log field, and
            // defaults to 0. For example, {"event":"open","KEY_LOG_PRIORITY":"2"} reports
            // {"event":"open"} with priority 2.
            if (map != null && map.containsKey("KEY_LOG_PRIORITY")) {
                Object priorityObj = ((HashMap<String, ?>) map).remove("KEY_LOG_PRIORITY");
                priority = Integer.valueOf(String.valueOf(priorityObj));
            }
            LogDispatcher.getInstance().report(map, priority);
        } else if (path.contains("repair")) {
            StatsCore.debugLog("--IPC--insert-get-repair-log-param");
        } else if (path.contains("flush")) {
            StatsCore.debugLog("--IPC--insert-get-flush");
            LogDispatcher.getInstance().flushPresenter();
        }
    }

    /**
     * On API 28 and below, reflection returns the ContentValues' own backing map, so later
     * removals also change values. Otherwise, or when reflection fails, a new map of getAsString
     * copies is built.
     */
    public final HashMap<String, String> toStringMap(ContentValues values) {
        HashMap<String, String> map = null;
        if (Build.VERSION.SDK_INT <= 28) {
            // API 28 及以下才通过反射直接读取 mValues
            try {
                Field field = ContentValues.class.getDeclaredField("mValues");
                field.setAccessible(true);
                map = (HashMap<String, String>) field.get(values);
            } catch (Exception e) {
                // do nothing
            }
        }

        if (map == null) {
            map = new HashMap<>(8);
        }
        // The copy runs only when the map is empty, so a non-empty map obtained by reflection is
        // returned as is.
        if (map.isEmpty()) {
            for (String key : values.keySet()) {
                map.put(key, values.getAsString(key));
            }
        }
        return map;
    }

    /**
     * uri and values are captured by the runnable and handled later on the worker thread, after
     * initLatch opens.
     */
    public final void insertAsync(@NonNull Uri uri, @Nullable ContentValues values) {
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                // 收集线程等待 init 完成
                AnalyticsManager.initLatch.block();
                dispatchInsert(StatisticsProvider.this, uri, values);
            }
        });
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded; no setup is done here.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Both paths return null, so callers never get a row URI, even when handling is deferred.
        if (AnalyticsManager.isReady()) {
            handleInsert(uri, values);
        } else {
            insertAsync(uri, values);
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is stored, so zero rows are ever affected.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    public static void dispatchInsert(StatisticsProvider provider, Uri uri, ContentValues values) {
        provider.handleInsert(uri, values);
    }
}
