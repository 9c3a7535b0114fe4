package srt;

import android.text.TextUtils;

import app.subtitle2.Marker;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SubRip (.srt): numbered cues whose timing line is "start --> end". The cue text is read as the
 * comma-timed parser reads it, so markers and styles come out the same.
 */
public class SrtParser extends subtitle.srt.SrtParser {
    public static final Pattern ARROW_PATTERN = Pattern.compile("\\s*(\\S+)\\s*-->\\s*(\\S+).*");

    @Override
    public SubtitleObject parse(final InputStream inputStream, final String charset, final String ownerId) throws Exception {
        final SubtitleDocument document = new SubtitleDocument();
        final ArrayList<Marker> markers = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, TextUtils.isEmpty(charset) ? "utf-8" : charset));
        String line;
        while ((line = reader.readLine()) != null) {
            // Cue numbers and stray lines carry no timing; only a "start --> end" line opens a cue.
            Matcher matcher = ARROW_PATTERN.matcher(line);
            if (matcher.matches()) {
                parseCue(matcher.group(1) + "," + matcher.group(2), reader, markers);
            }
        }
        return buildResult(document, ownerId, markers);
    }
}
