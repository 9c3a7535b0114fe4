package ads;

import android.content.Context;

/**
 * Creates loaders per placement id; init starts the engine with the settings of a request.
 */
public interface AdLoaderFactory {
    AdLoader createLoader(Context context, String placementId);

    void init(AdRequest2 adRequest);
}
