// Stand-in for com.google.android.gms.cast.Cast of Google Play services Cast (not served): only the
// device listener the code subclasses.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    public static class Listener {
        public void onVolumeChanged() {
        }
    }
}
