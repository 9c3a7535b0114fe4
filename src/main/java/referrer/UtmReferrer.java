/*
 * Parses a query-style referrer split on '&' and '='. getHeight returns utm_source, falling back
 * to the youtubeads marker, isLoading returns utm_campaign, and getWidth returns the priority
 * given by the caller.
 */
package referrer;

import android.text.TextUtils;

import java.util.HashMap;

import encoding.MapEncoder;
import config.ParserConfig;

public class UtmReferrer extends ReferrerParser {

    public int priority;

    public UtmReferrer(int priority, String referrer) {
        super(referrer);
        this.priority = priority;
    }

    @Override
    public void parseParams() {
        if(TextUtils.isEmpty(referrer)) {
            return;
        }

        String referrer = this.referrer;
        if(MapEncoder.isEncoded(referrer)) {
            referrer = MapEncoder.decode(this.referrer);
        }
        params = MapEncoder.toMap(referrer, '&', '=', true, ParserConfig.get());
        String youtubeAds = "";
        // The check looks at the raw field, not the decoded text. Given
        // "utm_campaign=x&gclid=youtubeads", params gain youtubeads=youtubeads, and because
        // utm_source is absent, getHeight returns "youtubeads".
        if(this.referrer.contains("youtubeads")) {
            youtubeAds = "youtubeads";
        }
        if(!TextUtils.isEmpty(youtubeAds)) {
            // If toMap produced no map, one is created so the marker can still be stored.
            if(params == null) {
                params = new HashMap<>();
            }
            params.put("youtubeads", youtubeAds);
        }
    }

    @Override
    public String getHeight() {
        String utmSource = getParam("utm_source");
        if (TextUtils.isEmpty(utmSource)) {
            utmSource = getParam("youtubeads");
        }
        return utmSource;
    }

    @Override
    public String isLoading() {
        return getParam("utm_campaign");
    }

    @Override
    public int getWidth() {
        return priority;
    }
}
