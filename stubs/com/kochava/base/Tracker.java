// Stand-in for the Kochava SDK (com.kochava.base:tracker v3, not served). A plain stand-in: it
// keeps the configuration it is given and knows no attribution for this install (an empty JSON
// object), so it reports none.
package com.kochava.base;

import android.content.Context;

public final class Tracker {
    private static Configuration configuration;

    private Tracker() {
    }

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static String getAttribution() {
        return "{}";
    }

    public static final class Configuration {
        public final Context context;
        public String appGuid;
        public AttributionUpdateListener attributionUpdateListener;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.attributionUpdateListener = listener;
            return this;
        }
    }
}
