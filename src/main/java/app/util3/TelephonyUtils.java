/*
 * Reads country and carrier details from the Android TelephonyManager, logging exceptions instead
 * of throwing them. getCountryCode tries the SIM, then the network, then the default locale, and
 * returns an empty string when none gives a value; the operator lookups return null instead.
 */
package app.util3;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class TelephonyUtils {

    /**
     * 依次从SIM卡、当前网络、系统区域取国家码，都取不到时返回空串。
     *
     * @return String 国家码
     */
    public static String getCountryCode(Context context) {
        // If getTelephonyManager returned null, the first call throws a NullPointerException,
        // which the catch turns into the empty-string result.
        try {
            TelephonyManager manager = getTelephonyManager(context);
            String iso = manager.getSimCountryIso();
            if (!TextUtils.isEmpty(iso))
                return iso;
            iso = manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(iso))
                return iso;
            String countryCode = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(countryCode))
                return countryCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        return readNetworkOperator(manager);
    }

    public static String readNetworkOperator(TelephonyManager manager) {
        if (null == manager) {
            return null;
        }
        String operatorName = null;
        try {
            // getNetworkOperator gives the numeric MCC+MNC code of the registered network, not a
            // display name.
            operatorName = manager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }

    /**
     * Returns null if getSystemService throws.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telephonyManager;
    }
}
