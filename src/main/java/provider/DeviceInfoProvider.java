package provider;

import java.util.Map;

/**
 * What a device-info source tells the request stacks: the user, the language, the common and extra
 * parameters, and the device id (download.DeviceInfo is the app's one).
 */
public interface DeviceInfoProvider {
    String getUserId();

    String getLanguage();

    Map<String, String> getExtraParams();

    Map<String, String> getCommonParams();

    String getDeviceId();
}
