package app.common2;

/**
 * Counts how often the user did something (locked the screen, muted...), kept across launches in
 * the app's preferences.
 */
public final class Counter {
    private Counter() {
    }

    /** Adds one to the count of the key and returns the new count. */
    public static int increment(String key) {
        int count = PreferenceUtils.getInt("counter_" + key, 0) + 1;
        PreferenceUtils.putInt("counter_" + key, count);
        return count;
    }
}
