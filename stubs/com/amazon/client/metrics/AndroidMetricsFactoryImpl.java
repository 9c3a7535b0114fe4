// Stand-in for AndroidMetricsFactoryImpl of Amazon's device metrics client (Fire OS only, not served).
package com.amazon.client.metrics;

import android.content.Context;

public class AndroidMetricsFactoryImpl extends MetricsFactory {
    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();

    public static MetricsFactory getInstance(Context context) {
        return INSTANCE;
    }
}
