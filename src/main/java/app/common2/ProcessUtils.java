/*
 * Finds and caches the current process name, then compares it with the package name to tell the
 * main process from others. On Android P and newer it asks Application. Older releases read the
 * kernel's command line for this pid.
 */
package app.common2;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {

    public static String processName;

    public static String getProcessName() {
        // The name is cached after the first lookup that gives a non-null name. A failed lookup
        // leaves it null, so the next call tries again.
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                int pid = android.os.Process.myPid();
                BufferedReader reader = null;
                try {
                    // The cmdline file is NUL-separated. trim() strips trailing NUL characters
                    // because they fall below the space character.
                    reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                    String processName = reader.readLine();
                    if (!StringsKt.isBlank(processName)) {
                        processName = processName.trim();
                    }
                    ProcessUtils.processName = processName;
                } catch (Throwable throwable) {
                    // Any failure, including a missing proc entry, is only printed. The method
                    // then returns null.
                    throwable.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        // An unknown name counts as the main process, so main-process-only work still runs.
        if (getProcessName() == null) {
            return true;
        }
        // The main process is named after the package, while extra processes carry a ":suffix" and
        // fail this match.
        return context.getPackageName().equals(getProcessName());
    }
}
