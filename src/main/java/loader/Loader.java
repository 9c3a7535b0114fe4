package loader;

import app.playerapi.PlayerSource;
import app.playerapi.StreamSource;
import attribution.AttributionFactory;
import attribution.ChannelLoader;

/**
 * Gives the install-referrer reader the implementation of an optional source type: the APK
 * channel block reader for StreamSource, the Kochava factory for PlayerSource.Builder; null for
 * any other type.
 */
public final class Loader {
    private Loader() {
    }

    public static <T> T load(Class<T> type) {
        if (type == StreamSource.class) {
            return type.cast(new ChannelLoader());
        }
        if (type == PlayerSource.Builder.class) {
            return type.cast(new AttributionFactory());
        }
        return null;
    }
}
