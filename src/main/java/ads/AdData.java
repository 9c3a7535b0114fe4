/*
 * Holds one ad's content and state: image and icon URLs, description, landing URL, click and
 * expiry flags, impression count, rank and a string map of extras. Only the ad id and the extras
 * map can be replaced after construction.
 */
package ads;

import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AdData {
    private String adId;
    private String imageUrl;
    private String iconUrl;
    private String description;
    private String landingUrl;
    private boolean clickable;
    private boolean expired;
    private int impressionCount;
    private Map<String, String> extras;
    private int rank;

    public AdData() {
        // A TreeMap keeps extras ordered by key, and creating it here means getExtras is non-null
        // until setExtras replaces it.
        extras = new TreeMap<>();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRank() {
        return rank;
    }

    public Map<String, String> getExtras() {
        // Returns the live map, so changes made by a caller show up in this ad.
        return extras;
    }

    public String getDescription() {
        return description;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
