package ads2;

import ads.AdData;

/**
 * Base interface for all ad types.
 */
public interface BaseAd {
    /**
     * Returns the ad's descriptive data; the other getters expose individual identifiers and the
     * provider object.
     */
    AdData getAdInfo();
    String getAdId();
    String getPlacementId();
    String getAction();
    String getFormat();
    String getPackageName();
    Object getRawAd();

    /**
     * Gets the ad provider source
     * @return The name of the ad provider
     */
    String getSource();
}
