/*
 * Static log hook with a global OPEN flag, false by default; log ignores both its arguments.
 */
package app.ui;

public class DebugLog {
    public static boolean OPEN;

    public static void log(String tag, String text) {
    }
}
