/*
 * Gates the mediator's Android logging on AppConfig.getEnabled(): errors go to Log.e, and long
 * messages are walked in slices of 4000 characters.
 */
package app.ad.mediator;

import android.util.Log;

import app.config.AppConfig;

public class AdLog {

    public static void logError(String tag, String message) {
        if (AppConfig.getEnabled()) {
            // The tag is prefixed, so tag "JsonParser" logs under "MediatorJsonParser".
            Log.e("Mediator" + tag, message);
        }
    }

    /**
     * 按4000字符分段截取消息，截取结果未输出
     */
    public static void logLong(String tag, String message) {
        if (!AppConfig.getEnabled()) {
            return;
        }

        for (int i = 0; i < message.length(); i += 4000) {
            if (message.length() - i <= 4000) {
                String logContent = message.substring(i);
            } else {
                String logContent = message.substring(i, i + 4000);
            }
        }
    }
}
