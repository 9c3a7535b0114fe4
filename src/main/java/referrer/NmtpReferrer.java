/*
 * Parses an NMTP referrer. It decodes the text first when MapEncoder reports it as encoded, drops
 * the "NMTP:" marker, then splits the rest into pairs on '`' and '='. "pub" and "subpub" are
 * exposed, and getWidth returns 60000.
 */
package referrer;

import android.text.TextUtils;

import encoding.MapEncoder;
import config.ParserConfig;

public class NmtpReferrer extends ReferrerParser {

    public NmtpReferrer(String referrer) {
        super(referrer);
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
        if(referrer.startsWith("NMTP:")) {
            // replace removes every occurrence of "NMTP:", not only the leading one.
            referrer = referrer.replace("NMTP:", "");
        }
        params = MapEncoder.toMap(referrer, '`', '=', true, ParserConfig.get());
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
        return 60000;
    }
}
