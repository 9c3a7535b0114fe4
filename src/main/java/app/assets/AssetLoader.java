package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/** A load task that reads its data from an asset file. */
// Loads the time-zone rules (threetenbp) from an asset.
public final class AssetLoader extends ZoneRulesInitializer {
    public final Context context;
    public final String assetName;

    public AssetLoader(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /**
     * Reads the asset in full and registers the result; a missing asset is fatal.
     */
    @Override protected void initializeProviders() {
        InputStream in = null;
        TzdbZoneRulesProvider provider;
        try {
            in = context.getAssets().open(assetName);
            provider = new TzdbZoneRulesProvider(in);
        } catch (IOException e) {
            // A missing or unreadable asset is turned into an unchecked failure, so
            // initializeProviders() has no checked exception to declare.
            throw new IllegalStateException(assetName + " missing from assets", e);
        } finally {
            // The stream is closed whatever happens. The rules provider is registered only after
            // this point, so it must already have read what it needs.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        ZoneRulesProvider.registerProvider(provider);
    }
}
