/*
 * Process-wide state in plain static fields: a counter readable here and an enabled toggle.
 */
package app.render;

public final class GlobalFlags {

    public static int counter;

    public static boolean enabled;


    public static final int getCounter() {
        return counter;
    }

    public static final void setEnabled(boolean to) {
        enabled = to;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

}
