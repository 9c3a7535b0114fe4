/*
 * Resolves the name of the running process by trying several sources in turn, and renders stack
 * traces as text. On API 28 and later, getCurrentProcessName uses Application.getProcessName.
 * Below that it tries ActivityThread by reflection, then /proc/<pid>/cmdline, then the
 * ActivityManager process list, and returns an empty string when none of them matches. The
 * deprecated variant reduces the name to "main" or to the suffix after the last colon.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import device.IoUtils;

/**
 * Used to get process name of current application
 */
public class ProcessUtils {

    @Deprecated
    public static String getProcessNameFromActivityManager(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            int pid = android.os.Process.myPid();
            String pkg = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes of this package are considered; a name that shares the prefix but
                // has no colon matches neither branch, and the loop continues.
                if (process.pid == pid && process.processName.startsWith(pkg)) {
                    if (pkg.equals(process.processName)) {
                        return "main";
                    }

                    // Example: "com.app:push" splits to [com.app, push] and returns "push".
                    String[] array = process.processName.split(":");
                    if (array.length > 1) {
                        return array[array.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            // A null process list throws inside the try and ends in "unknow".
            e.printStackTrace();
        }
        return "unknow";
    }

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            // Below JELLY_BEAN_MR2 the static currentPackageName method is called instead of
            // currentProcessName.
            Method getProcessName = activityThreadClazz.getDeclaredMethod(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "currentProcessName" : "currentPackageName");
            String name = (String) getProcessName.invoke(null);
            return name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pid = android.os.Process.myPid();

        BufferedReader bufferedReader = null;

        // Reflection failed: read the process name from /proc
        try {
            // ISO-8859-1 maps each byte to one char. The loop stops at the first NUL, where read
            // returns 0, or at end of file, where it returns -1, because cmdline separates its
            // arguments with NUL bytes.
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"
            ));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = bufferedReader.read()) > 0) {
                processName.append((char) c);
            }
            // An empty result here is returned as is and does not fall through to ActivityManager.
            return processName.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }

        String processName = "";
        //都没获取到时采用如下方式
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return processName;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    static public String getStackTraceString(Throwable tr) {
        if (tr == null){
            return "";
        }

        //网络问题返回空
        for (Throwable e = tr; e != null; e = e.getCause()) {
            // The whole cause chain is scanned, so an UnknownHostException wrapped at any depth
            // yields an empty string.
            if (e instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
