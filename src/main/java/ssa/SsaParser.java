package ssa;

import android.text.Html;
import android.text.TextUtils;

import app.subtitle2.Marker;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SubStation Alpha (.ssa/.ass): "Dialogue:" lines of the [Events] section, laid out by its
 * "Format:" line. Each dialogue adds a text marker at its start and an empty marker at its end.
 */
public class SsaParser extends subtitle.srt.SrtParser {
    /** h:mm:ss.cc, the fraction in hundredths of a second. */
    public static final Pattern SSA_TIME = Pattern.compile("\\s*(\\d+):(\\d+):(\\d+)[.:](\\d+)\\s*");

    public static long parseSsaTime(String time) {
        Matcher matcher = SSA_TIME.matcher(time);
        if (!matcher.matches()) {
            return -1;
        }
        return Long.parseLong(matcher.group(1)) * 60 * 60 * 1000 + Long.parseLong(matcher.group(2)) * 60 * 1000
                + Long.parseLong(matcher.group(3)) * 1000 + Long.parseLong(matcher.group(4)) * 10;
    }

    @Override
    public SubtitleObject parse(final InputStream inputStream, final String charset, final String ownerId) throws Exception {
        final SubtitleDocument document = new SubtitleDocument();
        final ArrayList<Marker> markers = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, TextUtils.isEmpty(charset) ? "utf-8" : charset));
        // The default [Events] layout, used until the section's own Format line is read.
        List<String> format = Arrays.asList("layer", "start", "end", "style", "name", "marginl", "marginr", "marginv", "effect", "text");
        boolean inEvents = false;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("[")) {
                inEvents = line.equalsIgnoreCase("[Events]");
            } else if (inEvents && line.startsWith("Format:")) {
                String[] names = line.substring(7).split(",");
                format = new ArrayList<>();
                for (String name : names) {
                    format.add(name.trim().toLowerCase());
                }
            } else if (inEvents && line.startsWith("Dialogue:")) {
                // The text is the last field and may itself hold commas.
                String[] fields = line.substring(9).split(",", format.size());
                int textIndex = format.indexOf("text");
                if (fields.length != format.size() || textIndex < 0) {
                    continue;
                }
                long start = parseSsaTime(fields[format.indexOf("start")]);
                long end = parseSsaTime(fields[format.indexOf("end")]);
                if (start < 0 || end < 0) {
                    continue;
                }
                String text = stripStyleTags(fields[textIndex], styleTags).replace("\\N", "<br>").replace("\\n", "<br>");
                markers.add(new Marker(Html.fromHtml(text).toString(), start));
                markers.add(new Marker("", end));
            }
        }
        return buildResult(document, ownerId, markers);
    }
}
