// Stand-in for the Kochava SDK (com.kochava.base:tracker v3, not served).
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
