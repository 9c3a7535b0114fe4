/*
 * Finds the name of the current process, caches it and tests it against the main package name. The
 * name is computed into the static processName, and later calls return that value while it is
 * non-null.
 */
package app.common;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.dravovio.app.FileUpApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    public static String processName = null;

    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                FileUpApplication.getApplication();
                // This branch applies no fallback, so a null result leaves the cache empty and the
                // name is computed again on the next call.
                processName = Application.getProcessName();
            } else {
                BufferedReader reader = null;
                int pid = android.os.Process.myPid();
                try {
                    reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        // cmdline holds NUL-separated arguments; trim drops trailing NULs along
                        // with whitespace, since both are at or below U+0020.
                        line = line.trim();
                    }
                    processName = line;
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(processName)) {
                        processName = "com.filedock.app.android";
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        String currentProcess = getProcessName();
        if (currentProcess == null) {
            // An unknown name counts as the main process. A secondary process such as
            // "com.filedock.app.android:remote" does not match.
            return true;
        }
        return "com.filedock.app.android".equals(currentProcess);
    }
}
