/*
 * Base for referrer parsers. It keeps the raw referrer and fills params lazily through the
 * subclass's parseParams on the first lookup.
 */
package referrer;

import android.text.TextUtils;

import java.util.Map;

import app.player.source.BaseMediaSource;

public abstract class ReferrerParser extends BaseMediaSource{

    public String referrer;
    public Map<String,String> params;

    public ReferrerParser(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    public String getParam(String key) {
        ensureParsed();
        if (TextUtils.isEmpty(key) || params == null) {
            return null;
        }
        return params.get(key);
    }

    public void ensureParsed() {
        // An empty map also triggers parsing, so a referrer that yields no pairs is parsed again
        // on every getParam call.
        if (params == null || params.isEmpty()) {
            parseParams();
        }
    }

    public abstract void parseParams();

}
