/*
 * Hook for adjusting a Google Mobile Ads request builder, with an extra isRequest flag passed
 * alongside.
 */
package app.ads.request;

import com.google.android.gms.ads.AdRequest;

public interface AdRequestConfigurer {
     void configure(AdRequest.Builder req, boolean isRequest);
}
