/*
 * Small string and asset helpers: one joins list entries with commas, skipping null or empty ones,
 * and the other reads a text asset into one string.
 */
package app.ad.mediator;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class TextUtils2 {

    /**
     * For example, ["a", null, "", "b"] gives "a,b"; a null, empty or all-empty list gives "".
     */
    public static String joinNonEmpty(List<String> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            if (str == null || str.isEmpty()) continue;
            sb.append(str);
            sb.append(',');
        }
        if (sb.length() == 0) return "";
        // Drops the trailing comma appended after the last kept entry.
        return sb.substring(0, sb.length() - 1);
    }

    public static String readAsset(Context context, String file) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(file));
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                // Every line, including the last, ends in "\r\n", whatever line endings the asset
                // uses.
                sb.append("\r\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, which is printed; the finally block has already closed
        // both readers.
        return null;
    }
}
