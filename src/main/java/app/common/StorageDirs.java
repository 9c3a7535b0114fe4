/*
 * Resolves the directories the app writes to and creates them on demand. The files root depends on
 * the scoped storage switch: it is app-private storage when the switch is on, and otherwise a
 * folder on external storage named after the app's label. The download folder sits under that
 * root. Log folders always sit under app-private storage, and the crash and plog subfolders prune
 * old files each time they are requested.
 */
package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.dravovio.efh.ExtFileHelper;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import xmedia.storage.ScopedStorageManager;

public final class StorageDirs {
    public final File getFilesDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File dir;
        // The mkdirs result is not checked, so callers get the File even if creation failed.
        if (ScopedStorageManager.INSTANCE.isScopedStorageEnabled()) {
            dir = context.getFilesDir();
        } else {
            dir = new File(ExtFileHelper.getExternalStoragePath(), getAppName(context));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intrinsics.checkNotNullExpressionValue(dir, "file");
        return dir;
    }

    public final String getDownloadDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(getFilesDir(context), "download");
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        return absolutePath;
    }

    public final String getPublicDownloadDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Ignores the scoped storage switch and always points at the "filedock" subfolder of the
        // public Downloads directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "filedock");
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        return absolutePath;
    }

    public final File getLogDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Uses context.getFilesDir directly instead of getFilesDir(context), so logs stay
        // app-private even when scoped storage is off.
        File file = new File(context.getFilesDir(), "log");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // Files older than one day are removed.
    public final File getCrashDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File dir = new File(getLogDir(context), "crash");
        // A directory created on this call is not swept; pruning happens only once the directory
        // already exists.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for(File file : listFiles) {
                    long lastModified = file.lastModified();
                    long currentTimeMillis = System.currentTimeMillis();
                    long days = 24;
                    int secondsPerHour = 3600;
                    long age = currentTimeMillis - lastModified;
                    long hourSeconds = secondsPerHour;
                    // The threshold is 3600 * 24 * 1000 = 86,400,000 ms. A file modified 25 hours
                    // ago is older than that and is deleted; one modified 23 hours ago is kept.
                    if(age > hourSeconds * days *
                        ((long) 1000)) {
                        file.delete();
                    }
                }
            }
        }
        return dir;
    }

    // Files older than fourteen days are removed.
    public final File getPlogDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File dir = new File(getLogDir(context), "plog");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for(File file : listFiles) {
                    long lastModified = file.lastModified();
                    long currentTimeMillis = System.currentTimeMillis();
                    long days = 14;
                    int secondsPerHour = 3600;
                    long age = currentTimeMillis - lastModified;
                    long hourSeconds = secondsPerHour;
                    // The threshold is 3600 * 14 * 24 * 1000 = 1,209,600,000 ms, which is fourteen
                    // days. The product is computed in long because hourSeconds is long.
                    if(age > hourSeconds * days * 24*
                        ((long) 1000)) {
                        file.delete();
                    }
                }
            }
        }
        return dir;
    }

    public final String getAppName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The label loaded through the PackageManager names the external files folder used when
        // scoped storage is off.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.loadLabel(context.getPackageManager())
            .toString();
    }


    public static final StorageDirs instance = new StorageDirs();
}
