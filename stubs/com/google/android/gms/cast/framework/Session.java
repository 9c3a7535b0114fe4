// Stand-in for Session of the Google Cast framework (not served).
package com.google.android.gms.cast.framework;

public abstract class Session {
}
