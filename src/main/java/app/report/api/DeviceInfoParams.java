/*
 * Builds the form parameters for the device id, install info and sign-in reports. A shared base of
 * device and install data comes first, then extras from the configured HeaderProvider chosen by
 * request type. RequestFactory.getDefaultParams picks which of the three getters to call. Each
 * call builds a fresh HashMap, so callers may add to it freely.
 */
package app.report.api;

import activation.ActivationManager;
import app.activation.ActivationDataReader;
import app.net.NetCallback;
import device.DeviceUtils;
import config.HeaderProvider;
import app.context.AppContextHolder;
import common.DeviceIdUtils;
import common.HardwareInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoParams {

    /**
     * Parameters for TYPE_DID requests: the base plus the provider's headers.
     */
    public static Map<String, String> getPrimaryParams() {
        final Map<String, String> params = buildBaseParams();

        // 额外业务
        putExtraParams(params, RequestFactory.TYPE_DID);
        return params;
    }

    /**
     * Parameters for TYPE_INFO requests: the base plus the provider's cookies.
     */
    public static Map<String, String> getSecondaryParams() {
        final Map<String, String> params = buildBaseParams();

        // 额外业务
        putExtraParams(params, RequestFactory.TYPE_INFO);
        return params;
    }

    /**
     * Parameters for TYPE_SIGNIN requests: the base plus the provider's query params.
     */
    public static Map<String, String> getTertiaryParams() {
        final Map<String, String> params = buildBaseParams();

        // 额外业务
        putExtraParams(params, RequestFactory.TYPE_SIGNIN);
        return params;
    }

    public static Map<String, String> buildBaseParams() {
        final Map<String, String> params = new HashMap<>();
        // 兼容处理
        Map<String, String> headerMap = NetCallback.getCommonHeaders();
        // The country keys are added only when common headers exist and the activation config uses
        // cache; country is added only if those headers already carry a country key, and both keys
        // take the same country value.
        boolean useOldLogic = headerMap != null && !headerMap.isEmpty() && ActivationManager.getInstance().getConfig().isUseCache();
        if (useOldLogic) {
            putParam(params, "cou", ActivationDataReader.getInstance().getCountry());
            if(headerMap.containsKey("country")) {
                putParam(params, "country", ActivationDataReader.getInstance().getCountry());
            }
        }

        // 设备信息
        putParam(params, "di", DeviceIdUtils.generateDid(ActivationDataReader.getInstance().getDeviceId(), ActivationDataReader.getInstance().getInstallTime()));
        putParam(params, "sw", getScreenWidth());
        putParam(params, "sh", getScreenHeight());
        putParam(params, "cpu", getCpu());
        putParam(params, "cpuf", getCpuFreq());
        putParam(params, "ram", getRam());
        putParam(params, "brd", getBrand());
        putParam(params, "mod", getModel());
        putParam(params, "pkg", getPackageName());


        // 用户信息
        putParam(params, "lastver", ActivationDataReader.getInstance().getLastVersionName());
        // Numeric times are turned into strings with String.valueOf before being stored.
        putParam(params, "fstopen", String.valueOf(ActivationDataReader.getInstance().getFirstOpenTime()));
        putParam(params, "instinfo", ActivationDataReader.getInstance().getInstallInfo());
        putParam(params, "sub", ActivationDataReader.getInstance().getSubChannel());
        putParam(params, "insttime", String.valueOf(ActivationDataReader.getInstance().getInstallTime()));
        // The raw who value is mapped to an install source name before it is stored.
        putParam(params, "who", ActivationDataReader.getInstallSourceName(ActivationDataReader.getInstance().getWho()));

        return params;
    }

    public static void putParam(Map<String, String> params, String key, String value) {
        // With the HashMap from buildBaseParams a null value is stored under its key, not skipped.
        params.put(key, value);
    }

    public static String getScreenWidth() {
        return String.valueOf(DeviceUtils.getScreenWidth(AppContextHolder.getContext()));
    }

    public static String getScreenHeight() {
        return String.valueOf(DeviceUtils.getScreenHeight(AppContextHolder.getContext()));
    }

    public static String getCpu() {
        return HardwareInfo.readCpuName();
    }

    public static String getCpuFreq() {
        long cpuFreq = HardwareInfo.readCpuFreq();
        // Integer division by 1000 drops the remainder; a reading of 1800500 becomes 1800.
        return String.valueOf(cpuFreq / 1000);
    }

    public static String getRam() {
        return HardwareInfo.readRam();
    }

    public static String getBrand() {
        return DeviceUtils.getBrand();
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    /**
     * Extras are merged after the base, so a provider key equal to a base key such as di replaces
     * the base value.
     */
    public static void putExtraParams(Map<String, String> params, int type) {
        HeaderProvider headerProvider = ActivationManager.getInstance().getConfig().getHeaderProvider();
        // With no HeaderProvider configured the base params are left unchanged.
        if(headerProvider == null) {
            return;
        }
        Map<String, String> map = null;
        // TYPE_DID takes headers, TYPE_INFO cookies and TYPE_SIGNIN query params; any other type
        // leaves map null and adds nothing.
        switch (type) {
            case RequestFactory.TYPE_DID:
                map = headerProvider.getHeaders();
                break;
            case RequestFactory.TYPE_INFO:
                map = headerProvider.getCookies();
                break;
            case RequestFactory.TYPE_SIGNIN:
                map = headerProvider.getQueryParams();
                break;
        }
        if (map != null) {
            params.putAll(map);
        }
    }
}
