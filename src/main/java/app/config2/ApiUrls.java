/*
 * Builds the server base URLs and request paths for the API client, and every mode-dependent value
 * switches on AppSettings.isUseTestApi(). getHost() supplies the host: in normal mode it is the
 * stored "kHost" value, with a built-in default, and the base URL methods add a scheme in front of
 * it. The path getters return fixed strings that are appended to a base URL.
 */
package app.config2;

import app.common.MmkvStore;

public final class ApiUrls {
    public static final String diskApiPrefix;
    public static final ApiUrls INSTANCE;

    static {
        INSTANCE = new ApiUrls();
        diskApiPrefix = "/api/disk/";
    }

    public final String getBaseUrl() {
        if(AppSettings.isUseTestApi()) {
            return "http://test-api.service-host.example";
        }

        return "https://" + this.getHost();
    }

    public final String getDiskApiPrefix() {
        return ApiUrls.diskApiPrefix;
    }

    public final String getAppConfigPath() {
        return "/api/appconfig/config/get";
    }

    public final String getDidPath() {
        return "/api/dev/device/get_did2";
    }

    /**
     * Unlike getBaseUrl(), test mode here joins plain http with the test host and port from
     * getHost(), instead of returning the fixed test URL.
     */
    public final String getFullBaseUrl() {
        String scheme;
        String host;
        if(AppSettings.isUseTestApi()) {
            host = this.getHost();
            scheme = "http://";
        }
        else {
            host = this.getHost();
            scheme = "https://";
        }

        return scheme + host;
    }

    public final String getHost() {
        return AppSettings.isUseTestApi() ? "203.0.113.10:8009" : MmkvStore.instance.getString("kHost", "api.service-host.example");
    }

    public final String getInstallPath() {
        return "/api/dev/device/install2";
    }

    public final String getLogPath() {
        return AppSettings.isUseTestApi() ? "/api/app_log/addlogs" : "/api/log/addlogs";
    }

    public final String getSignInPath() {
        return "/api/dev/device/signin2";
    }
}
