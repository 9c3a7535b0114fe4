/*
 * Sends log writes and flushes from other processes to the statistics process through a
 * ContentProvider, and remembers which process the code is running in. putLog and flush fall back
 * to LogDispatcher when IPC is off or when the caller is the statistics process itself. Otherwise
 * they post an insert to the addlog or flush URI on the work thread. Process detection runs once
 * and is cached in static flags.
 */
package app.stats.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import analytics.AnalyticsManager;
import app.stats.StatsCore;
import app.util.PLog;

import com.dravovio.st.inside.StatisticsProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 日志上报IPC封装类
 */
public class LogIpcHelper {

    public static boolean initialized;
    public static boolean mainProcess;
    public static boolean statProcess;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static Uri flushUri;
    public static Uri addLogUri;

    /**
     * 初始化两个发布地址
     */
    public static synchronized void initUris() {
        // A non-null appContext means the URIs are already built, so later calls return at once.
        if (appContext != null) {
            return;
        }
        appContext = AnalyticsManager.getContext();
        addLogUri = buildUri(appContext, "addlog");
        flushUri = buildUri(appContext, "flush");
    }

    /**
     * 刷新日志
     */
    public static void flush() {
        if (!isIpcEnabled()) {
            LogDispatcher.getInstance().flushPresenter();
            return;
        }
        //isEnableIPC=true
        initUris();
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                StatsCore.debugLog("--IPC--flush--log");
                try {
                    // An empty insert on the flush URI is the flush signal. Any exception is
                    // swallowed and the request is lost.
                    getContext().getContentResolver().insert(getFlushUri(), new ContentValues());
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * 写日志到中心进程
     *
     * @param params   参数
     * @param priority 优先级
     */
    public static void putLog(final HashMap<String, String> params, final int priority) {
        if (!isIpcEnabled()) {
            LogDispatcher.getInstance().report(params, priority);
            return;
        }
        //isEnableIPC=true
        initUris();
        StatsCore.postWork(new Runnable() {
            @Override
            public void run() {
                StatsCore.debugLog("--IPC--put--log");
                // The priority travels as an extra string entry in the same map, which also
                // changes the caller's map.
                params.put("KEY_LOG_PRIORITY", String.valueOf(priority));
                try {
                    getContext().getContentResolver().insert(getAddLogUri(), toContentValues(params));
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static ContentValues toContentValues(HashMap<String, String> params) {
        return mapToContentValues(params);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Uri getAddLogUri() {
        return addLogUri;
    }

    public static Uri getFlushUri() {
        return flushUri;
    }

    /**
     * 获取统计contentProvider的进程名称
     */
    public static String getStatProcessName(Context context) {
        // Returns the process named in the provider's declaration, or an empty string on any
        // failure, which then matches no process name.
        try {
            ComponentName name = new ComponentName(context, StatisticsProvider.class);
            ProviderInfo info = context.getPackageManager().getProviderInfo(name, 0);
            return info.processName;
        } catch (Exception e) {
            PLog.error("IPCHelper", "getStatProviderProcessName error, " + e.toString());
            e.printStackTrace();
            return "";
        }
    }

    public static Uri buildUri(Context context, String name) {
        return Uri.parse(String.format("content://%s.StatisticsProvider/%s", context.getPackageName(), name));
    }

    public static synchronized void initProcessInfo(Context context) {
        if (initialized) {
            return;
        }
        // The current process is found by matching its pid in the running-process list. If nothing
        // matches or the lookup throws, the name stays "unknown" and the process is not taken as
        // the main one, which must be named after the package.
        String processName = "unknown";
        try {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            PLog.error("IPCHelper", "init process error, " + e.toString());
            e.printStackTrace();
        }
        mainProcess = TextUtils.equals(processName, context.getPackageName());
        statProcess = TextUtils.equals(processName, getStatProcessName(context));
        // Set even after a failed lookup, so detection never runs again.
        initialized = true;
    }

    public static boolean checkMainProcess(Context context) {
        if (!initialized) {
            initProcessInfo(context);
        }
        return mainProcess;
    }

    public static boolean checkStatProcess(Context context) {
        if (!initialized) {
            initProcessInfo(context);
        }
        return statProcess;
    }

    /**
     * 判断是否使用IPC，条件：开启了IPC && 当前进程不是统计进程
     */
    public static boolean isIpcEnabled() {
        // Inside the statistics process, which hosts the provider, IPC is skipped and events go
        // straight to the dispatcher.
        return AnalyticsManager.getConfig().isEnableIPC()
                && !checkStatProcess(AnalyticsManager.getContext());
    }

    public static ContentValues mapToContentValues(HashMap<String, String> map) {
        ContentValues values = new ContentValues();
        // On API level 28 and below, the map is assigned to the ContentValues backing field by
        // reflection. If that fails, or on newer levels, the loop below copies the entries one by
        // one, and a null or empty map gives empty values.
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                Field mValues = ContentValues.class.getDeclaredField("mValues");
                mValues.setAccessible(true);
                mValues.set(values, map);
            } catch (Exception e) {
                PLog.errorWithThrowable("IPCHelper", "getContentValueFromMap error", e);
            }
        }
        if (values.size() == 0 && map != null && !map.isEmpty()) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }
}
