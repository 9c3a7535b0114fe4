package appdata;

import android.content.Context;

import app.context.AppContextHolder;

/**
 * The path of the app's own installed APK (where the channel comment and block are read from).
 */
public final class ApkPathProvider {
    private ApkPathProvider() {
    }

    public static String getApkPath() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? null : context.getApplicationInfo().sourceDir;
    }
}
