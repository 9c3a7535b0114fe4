/*
 * Parses a referrer carried as JSON. Text not wrapped in braces is decoded first, and the JSON
 * object then becomes the parameter map. It exposes "pub" and "subpub", and getWidth returns
 * 60001.
 */
package referrer;

import android.text.TextUtils;

import encoding.MapEncoder;
import config.ParserConfig;

public class PubReferrer extends ReferrerParser {

    public PubReferrer(String referrer) {
        super(referrer);
    }

    @Override
    public void parseParams() {
        if(TextUtils.isEmpty(referrer)) {
            return;
        }

        // a referrer that is not a JSON object is decoded into one first
        if (!referrer.startsWith("{") || !referrer.endsWith("}")) {
            // This assigns the field itself, so getReferrer returns the decoded text from then on.
            referrer = MapEncoder.decode(referrer);
        }
        params = MapEncoder.jsonToMap(referrer, true, ParserConfig.get());
    }

    @Override
    public String getHeight() {
        return getParam("pub");
    }

    @Override
    public String isLoading() {
        return getParam("subpub");
    }

    @Override
    public int getWidth() {
        return 60001;
    }
}
