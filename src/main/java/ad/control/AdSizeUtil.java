/*
 * Reads optional ad display settings from a JSON string: banner size, AdChoices corner and a fake
 * full-ad flag. Each public method first passes the string through parseJson on the shared
 * INSTANCE. When the string is null, doesn't begin with "{" or fails to parse, each method falls
 * back to a fixed default.
 */
package ad.control;

import com.google.android.gms.ads.AdSize;

import app.ad.mediator.AdLog;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class AdSizeUtil {

    public static final AdSizeUtil INSTANCE = new AdSizeUtil();

    public final JSONObject parseJson(String path) {
        // Only strings whose first character is "{" are parsed; null or any other text returns
        // null without logging.
        if (path == null || !StringsKt.startsWith(path, "{", false)) return null;
        try {
            return new JSONObject(path);
        } catch (Exception e) {
            AdLog.logError("JsonParser", "parseJson: "+e.getLocalizedMessage());
            return null;
        }

    }

    public static final AdSize getBannerAdSize(String path) {
        Integer bannerHeight = null;
        JSONObject jsonObject = INSTANCE.parseJson(path);
        // optInt gives 0 when the key is missing or not numeric, so such JSON yields 0 and ends in
        // BANNER.
        if (jsonObject != null) bannerHeight = jsonObject.optInt("banner_height");
        // Heights 100 and 250 give LARGE_BANNER and MEDIUM_RECTANGLE; 50, 0, any other number, or
        // no JSON at all give BANNER.
        if (bannerHeight == null || bannerHeight != 50) {
            if (bannerHeight != null && bannerHeight == 100) {
                return AdSize.LARGE_BANNER;
            } else if (bannerHeight != null && bannerHeight == 250) {
                return AdSize.MEDIUM_RECTANGLE;
            } else {
                return AdSize.BANNER;
            }
        }
        return AdSize.BANNER;
    }

    public static final int getAdChoicesPosition(String path) {
        String location = null;
        JSONObject jsonObject = INSTANCE.parseJson(path);
        if (jsonObject != null) location = jsonObject.optString("ad_choices");
        if (location != null) {
            // Each hash case is confirmed with equals, so "lt" gives 0, "rt" 1, "rb" 2 and "lb" 3;
            // a missing key gives an empty string, which like any other value falls through to 0.
            switch (location.hashCode()) {
                case 3446:
                    if (location.equals("lb")) {
                        return 3;
                    }
                    break;
                case 3464:
                    if (location.equals("lt")) {
                        return 0;
                    }
                    break;
                case 3632:
                    if (location.equals("rb")) {
                        return 2;
                    }
                    break;
                case 3650:
                    if (location.equals("rt")) {
                        return 1;
                    }
            }
        }
        return 0;
    }

    public static final boolean isFakeFullAd(String path) {
        JSONObject jsonObject = INSTANCE.parseJson(path);
        // A missing key or unparsable input gives false.
        return jsonObject != null && jsonObject.optBoolean("fake_full_ad");
    }
}
