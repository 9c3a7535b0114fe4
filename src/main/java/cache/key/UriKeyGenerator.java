/*
 * Keys a Uri by its string, and adds night-mode bits for android.resource Uris.
 */
package cache.key;

import android.net.Uri;

import android.content.res.Configuration;

import coil.request.Options;

import kotlin.jvm.internal.Intrinsics;

/**
 * To generate unique key for Uri cache. 
 */
public final class UriKeyGenerator implements KeyGenerator<Uri> {

    @Override
    public String key(Uri uri, Options size) {
        if (Intrinsics.areEqual(uri.getScheme(), "android.resource")) {
            return uri + "-" + (size.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } else {
            return uri.toString();
        }
    }
}
