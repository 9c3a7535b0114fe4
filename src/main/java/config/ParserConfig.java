package config;

import java.util.List;

import install.ReferrerSources;
import track.TrackOption;

/**
 * The options the referrer parsers hand to MapEncoder: the registry's default parser and the
 * extra sources of the activation options.
 */
public final class ParserConfig {
    private ParserConfig() {
    }

    public static List<TrackOption> get() {
        return ReferrerSources.collectSources();
    }
}
