/*
 * Builds a KochavaAttribution from a URL, passing the URL through as its app GUID.
 */
package attribution;

import app.playerapi.PlayerSource;

public class AttributionFactory implements PlayerSource.Builder {
    @Override
    public PlayerSource withUrl(String url) {
        return new KochavaAttribution(url);
    }
}
