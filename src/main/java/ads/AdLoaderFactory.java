package ads;

import android.content.Context;

/**
 * Creates loaders per unit id; init starts the engine with the settings of a request.
 */
public interface AdLoaderFactory {
    AdLoader createLoader(Context context, String adUnitId);

    void init(AdRequest2 adRequest);
}
