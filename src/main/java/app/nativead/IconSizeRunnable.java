/*
 * Resizes the AdChoices view after it has been laid out, choosing the size from the ad's mediation
 * network name. Names starting with "facebook" or "meta", ignoring case, get 20 dp high and twice
 * as wide; every other name gets an 18 dp square. For example, at density 2.0 Meta gives 40 px
 * high by 80 px wide, and others get 36 by 36 px.
 */
package app.nativead;

import android.content.Context;
import android.view.View;

import kotlin.text.StringsKt;

final class IconSizeRunnable implements Runnable {
    private final Context context;
    private final View view;
    private final AppLovinNativeAd nativeAd;

    public IconSizeRunnable(View view, AppLovinNativeAd nativeAd, Context context) {
        this.view = view;
        this.nativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public final void run() {
        int scaleDp;
        if (StringsKt.startsWith(AppLovinNativeAd.getOriginalAdData(this.nativeAd).getNetworkName(),
                "facebook", true)) {
            scaleDp = AppLovinNativeAd.scaleDp(nativeAd, context, 20.0f);
            view.getLayoutParams().width = scaleDp * 2;
        } else if (StringsKt.startsWith(AppLovinNativeAd.getOriginalAdData(
                    nativeAd).getNetworkName(),
                    "meta", true)) {
            scaleDp = AppLovinNativeAd.scaleDp(nativeAd, context, 20.0f);
            view.getLayoutParams().width = scaleDp * 2;
        } else {
            scaleDp = AppLovinNativeAd.scaleDp(nativeAd, context, 18.0f);
            view.getLayoutParams().width = scaleDp;
        }
        // Height is set in every branch. requestLayout applies the changed layout params.
        view.getLayoutParams().height = scaleDp;
        view.requestLayout();
    }
}
