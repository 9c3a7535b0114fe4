/*
 * Declares callbacks for ad readiness with a config, tracked events, and ad closing.
 */
package ads.events;

import config.SdkConfig;

public interface InstallService {
    void onAdReady(SdkConfig sdkConfig);

    void onEvent(String eventCategory, String eventAction, String eventLabel);

    void onAdClosed();
}
