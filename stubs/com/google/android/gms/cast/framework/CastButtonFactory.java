// Stand-in for CastButtonFactory of the Google Cast framework (not served): the button gets the
// selector of the routes the Cast stand-in publishes.
package com.google.android.gms.cast.framework;

import android.content.Context;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        MediaRouteSelector selector = CastContext.getSharedInstance(context).getMergedSelector();
        button.setRouteSelector(selector);
    }
}
