package ads;

import android.content.Context;

/**
 * Creates loaders per unit id and attaches the listener of a request.
 */
public interface AdLoaderFactory {
    AdLoader createLoader(Context context, String adUnitId);

    void setListener(AdRequest2 adRequest);
}
