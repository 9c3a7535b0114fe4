/*
 * Reads an optional JSON config string and picks a banner AdSize from its banner_height field.
 * Parsing is guarded, so bad input gives null rather than an exception.
 */
package app.ads;

import com.facebook.ads.AdSize;

import kotlin.text.StringsKt;

import app.ad.mediator.AdLog;

import org.json.JSONObject;

public final class AdSizeParser {

    public static final AdSizeParser INSTANCE = new AdSizeParser();

    private AdSizeParser() {
    }

    /**
     * Null input, non-JSON text, a missing key (optInt gives 0) and any height other than 50, 90
     * or 250 all fall back to the 50-high banner. For example, {"banner_height":250} yields
     * RECTANGLE_HEIGHT_250.
     */
    public static final AdSize parseBannerSize(String configValue) {
        JSONObject parseJson;
        Integer valueOf = (configValue == null || (parseJson = INSTANCE.parseJson(configValue)) == null) ? null : Integer.valueOf(parseJson.optInt("banner_height"));
        if (valueOf != null && valueOf.intValue() == 50) {
            return AdSize.BANNER_HEIGHT_50;
        }
        if (valueOf != null && valueOf.intValue() == 90) {
            return AdSize.BANNER_HEIGHT_90;
        }
        if (valueOf != null && valueOf.intValue() == 250) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }
        return AdSize.BANNER_HEIGHT_50;
    }

    public final JSONObject parseJson(String content) {
        // Only text whose first character is "{" is parsed, so leading whitespace or a JSON array
        // returns null at once. Parse errors are logged and also give null.
        if (content == null || !StringsKt.startsWith(content, "{", false)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            AdLog.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
            return null;
        }
    }
}
