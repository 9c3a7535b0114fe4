package cache.key;

import android.net.Uri;

import request.Size;

import util.ConfigUtils;
import util.Equality;

/**
 * To generate unique key for Uri cache. 
 */
public final class UriKeyGenerator implements KeyGenerator<Uri> {

    @Override
    public String key(Uri uri, Size size) {
        // Resource uris resolve differently per device configuration, so the configuration key is
        // appended to keep variants apart.
        if (Equality.areEqual(uri.getScheme(), "android.resource")) {
            return uri + "-" + ConfigUtils.configKey(size.getContext().getResources().getConfiguration());
        } else {
            return uri.toString();
        }
    }
}
