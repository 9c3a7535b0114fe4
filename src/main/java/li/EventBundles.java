package li;

import android.os.Bundle;

/**
 * Hands out the bundles events carry. The session clears a bundle once every listener had it,
 * so listeners copy what they keep.
 */
public final class EventBundles {

    private EventBundles() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}
