/*
 * Static helpers for a shared background worker thread, main-thread posting, debug logging and
 * cached app version info. The static initializer starts a HandlerThread before taking its Looper,
 * so every post and removeWork call targets one long-lived background queue. debugAdd and debugLog
 * write to Logcat only while AnalyticsManager has a config with debug enabled.
 */
package app.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsManager;

/**
 * 核心工具：
 * 1、handle线程处理
 * 2、日志
 * 3、版本信息获取
 */
public class StatsCore {
    /**
     * 日志统计后台线程
     */
    public static Handler workHandler;
    public static Handler mainHandler;

    public static String versionName = "";
    public static String versionCode = "";

    static {
        HandlerThread workThread = new HandlerThread("statistics_back_run");
        workThread.start();

        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postWork(Runnable run){
        workHandler.post(run);
    }

    public static void postWorkDelayed(Runnable run, long delayMillis){
        workHandler.postDelayed(run, delayMillis);
    }

    public static void debugAdd(String log){
        if(AnalyticsManager.getConfig() != null && AnalyticsManager.getConfig().isEnableDebug()){
            Log.d("Ana-add", log);
        }
    }

    public static void debugLog(String log){
        if(AnalyticsManager.getConfig() != null && AnalyticsManager.getConfig().isEnableDebug()){
            Log.d("Ana-", log);
        }
    }

    public static String getVersionName(Context context) {
        // Version info is loaded on first use and cached; an empty or null versionName triggers
        // another lookup on each call.
        if(TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        // Checks versionName rather than versionCode, since the same load fills both.
        if(TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    public static void loadVersionInfo(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = pi.versionName;
            // API 28 and later read the long version code; older releases use the int field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = String.valueOf(pi.getLongVersionCode());
            } else {
                versionCode = String.valueOf(pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the previously cached values stay in place.
            e.printStackTrace();
        }
    }

    public static void postMain(Runnable run){
        mainHandler.post(run);
    }

    public static void removeWork(Runnable run){
        workHandler.removeCallbacks(run);
    }

}
