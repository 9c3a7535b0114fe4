/*
 * Chooses a BufferReader for a URL string by testing in order: local file, content scheme (only
 * when a Context is given), HTTP scheme, and finally an existing file with an empty parsed path.
 * Anything else is logged and yields null.
 */
package app.proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.util2.Logger2;
import app.util2.UriUtils;
import player.codec.BufferReader;

public class DataSourceFactory {

    public static BufferReader createDataSource(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (UriUtils.isLocalFile(uri)) {
            return new FileProxy();
        }

        // Without a Context, content URIs skip this branch and fall through to the later checks.
        if (UriUtils.isContentScheme(scheme) && context != null) {
            return new ContentUriProxy(context, url);
        }

        if (UriUtils.isHttpScheme(scheme)) {
            return new HttpProxyDataSource(url);
        }

        if (TextUtils.isEmpty(uri.getPath()) && new File(url).exists()) {
            return new FileProxy();
        }

        Logger2.logError("IoProxyFactory", "not suitable protocol, scheme=" + scheme);
        return null;
    }

}
