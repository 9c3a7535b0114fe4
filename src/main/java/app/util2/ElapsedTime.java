package app.util2;

import android.os.SystemClock;

public class ElapsedTime {

    // Takes two readings and keeps the second unless it went backwards or jumped by ten minutes or more.
    public static long getStableElapsedRealtime() {

        long e1 = SystemClock.elapsedRealtime();

        long e2 = SystemClock.elapsedRealtime();

        // 600000 ms is ten minutes; in either failing case the first reading is returned.
        if (e2 >= e1 && (e2 - e1 < 600000L)) {

            return e2;
        } else {

            return e1;
        }
    }

    // Reads the clock again when the first delta is negative or ten minutes or more.
    public static long getElapsedSince(final long app_time) {

        long delta = SystemClock.elapsedRealtime() - app_time;

        // The second reading is returned even if it is still negative or large; no further check
        // is made.
        if (delta < 0 || delta >= 600000L) {

            delta = SystemClock.elapsedRealtime() - app_time;
        }

        return delta;
    }
}
