package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import loading.InputReader;
import loading.LoadTask;
import loading.ResourceHub;

/** A load task that reads its data from an asset file. */
public final class AssetLoader extends LoadTask {
    public final Context context;
    public final String assetName;

    public AssetLoader(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /**
     * Reads the asset in full and registers the result; a missing asset is fatal.
     */
    @Override public void load() {
        InputStream in = null;
        InputReader ir;
        try {
            in = context.getAssets().open(assetName);
            ir = new InputReader(in);
        } catch (IOException e) {
            // A missing or unreadable asset is turned into an unchecked failure, so load() has no
            // checked exception to declare.
            throw new IllegalStateException(assetName + " missing from assets", e);
        } finally {
            // The stream is closed whatever happens. The InputReader is registered only after this
            // point, so it must already have read what it needs.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        ResourceHub.register(ir);
    }
}
