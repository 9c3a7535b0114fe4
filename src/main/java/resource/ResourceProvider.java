package resource;

import android.net.Uri;

/**
 * A resource read from a source URI; speedlimit.SpeedLimiter keys its speed limits by the URI's path.
 */
public interface ResourceProvider {
    Source getSource();

    interface Source {
        Uri getUri();
    }
}
