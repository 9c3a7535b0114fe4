package app.download.db;

import androidx.room.TypeConverter;

import java.util.List;

import app.download2.DownloadUrl;
import app.util3.JsonUtils;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Room converter storing DownloadUrl as text, with a fallback reader for the plain "url|refer"
 * form.
 */
public final class DownloadUrlConverter {

    /**
     * Converts a DownloadUrl Object to a JSON string.
     *
     * @param downloadUrl the DownloadUrl object to convert
     * @return the JSON string representation of the DownloadUrl object
     */
    @TypeConverter
    public final String toJson2(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        String json = JsonUtils.toJson(downloadUrl);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(downloadUrl)");
        return json;
    }

    /**
     * Converts a string to a DownloadUrl Object. JSON objects are parsed directly;
     * anything else, or JSON that fails to parse, is read as "url|refer".
     *
     * @param string the string to convert
     * @return the DownloadUrl Object parsed from the string
     */
    @TypeConverter
    public final DownloadUrl fromJson(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        DownloadUrl downloadUrlNewInstance;
        // Only text that both starts with "{" and ends with "}" is tried as JSON; a parse failure
        // still falls back to the delimited form instead of throwing.
        if (StringsKt.startsWith(string, "{", false) && StringsKt.endsWith(string, "}", false)) {
            try {
                downloadUrlNewInstance = (DownloadUrl) JsonUtils.fromJson(string, DownloadUrl.class);
            } catch (Exception unused) {
                downloadUrlNewInstance = parseDelimited(string);
            }
            Intrinsics.checkNotNullExpressionValue(downloadUrlNewInstance, "{\n            try {\n    …)\n            }\n        }");
        } else {
            downloadUrlNewInstance = parseDelimited(string);
        }
        return downloadUrlNewInstance;
    }

    /**
     * Parses a "url|refer" string to a DownloadUrl Object.
     *
     * @param string the string to parse
     * @return the DownloadUrl Object parsed from the string
     */
    public final DownloadUrl parseDelimited(String string) {
        // Splits on every "|". For "a|b|c", url is "a", refer is "b" and "c" is dropped. With no
        // "|" the whole string is the url and refer is null.
        List vals = StringsKt.split(string, new String[]{"|"}, false, 0);
        String url = (String) vals.get(0);
        String refer = vals.size() > 1 ? (String) vals.get(1) : null;
        // Mask 12 leaves the last two constructor arguments at their defaults.
        return new DownloadUrl(url, refer, null, null, 12, null);
    }
}
