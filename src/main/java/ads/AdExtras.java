/*
 * Carries an ad's serializable extras (category, label, source, campaign id, trigger, enabled and
 * silent flags and a string parameter map), filled only through the nested Builder.
 */
package ads;

import java.io.Serializable;
import java.util.HashMap;

public class AdExtras implements Serializable {
    private String category;
    private String label;
    private String source;
    private String campaignId;
    private String trigger;
    private boolean enabled;
    private boolean silent;
    private HashMap<String, String> params;

    public HashMap<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String category;
        private String label;
        private String source;
        private String trigger;
        private boolean silent;
        private String campaignId;
        private boolean enabled;
        private HashMap<String, String> params = new HashMap<>();

        public Builder addParam(String key, String value) {
            // HashMap put replaces the value of a repeated key, so the last addParam for a key
            // wins.
            params.put(key, value);
            return this;
        }

        public AdExtras build() {
            AdExtras extras = new AdExtras();
            extras.enabled = enabled;
            extras.source = source;
            extras.trigger = trigger;
            extras.silent = silent;
            extras.campaignId = campaignId;
            extras.category = label;
            extras.label = category;
            // The builder's own map is handed over, not copied, so later addParam calls on the
            // same builder also change this built result.
            extras.params = params;
            return extras;
        }
    }
}
