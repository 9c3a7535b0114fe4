/*
 * Applies a saved language override, then returns a locale-adjusted context. The locale is stored
 * as JSON under "kLocaleKey" in MmkvStore and parsed into a LocalModel, whose language code is
 * passed to LocaleUtils.
 */
package app.common;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.dravovio.app.bean.LocalModel;

import kotlin.jvm.internal.Intrinsics;
import app.util3.JsonUtils;
import app.common2.LocaleUtils;
import app.util.PLog;

public final class LocaleContextWrapper {

    public final Context wrapContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        String localeJson = MmkvStore.instance.getString("kLocaleKey", "");
        if (!(localeJson == null || localeJson.length() == 0)) {
            // Malformed JSON is only logged; the context is still passed to
            // updateContextForActivity, just without a new override.
            try {
                LocaleUtils.setOverrideLanguage(JsonUtils.gson.fromJson(localeJson, LocalModel.class).getLanguageCode());
            } catch (JsonSyntaxException e) {
                PLog.errorWithThrowable("BaseActivity", "parse local json error...", e);
            }
        }
        return LocaleUtils.updateContextForActivity(newBase);
    }


    public static final LocaleContextWrapper instance = new LocaleContextWrapper();
}
