package service;

import config.SdkConfig;

/**
 * Device activation as the app reaches it through the service registry (ActivationManager):
 * init with the SDK config at startup, start when the main screen comes up, and a channel the
 * Flutter side corrects.
 */
public interface InstallService {

    void init(SdkConfig config);

    void startActivation();

    void reportInstallChannel(String installWho, String installChannel, String source);
}
