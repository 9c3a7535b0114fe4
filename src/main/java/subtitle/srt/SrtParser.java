/*
 * Parses a subtitle stream into a SubtitleDocument that holds one list of time markers keyed by
 * the owner id. parse reads the stream line by line and passes each non-empty line to parseCue as
 * a timing line. parseCue reads the text lines after it up to a blank line and strips style tags
 * with stripStyleTags. It then adds a text marker at the start time and an empty marker at the end
 * time. buildResult stores the markers and a single style under the document's key. The text
 * buffer and tag list are instance fields reused by each cue, so one parser must not run two
 * parses at once.
 */
package subtitle.srt;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.subtitle2.Marker;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParser;
import app.subtitle2.Style;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.Logger2;

public class SrtParser implements SubtitleParser {
    public static final String TAG = "a";
    /**
     * Groups 1 and 6 hold the whole start and end times, with hours, minutes, seconds and fraction
     * in groups 2-5 and 7-10; a comma separates the two times.
     */
    public static final Pattern TIMING_PATTERN = Pattern.compile("\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*,\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*");
    /**
     * Matches a brace block that opens with a backslash, up to the first closing brace.
     */
    public static final Pattern STYLE_TAG_PATTERN = Pattern.compile("\\{\\\\.*?\\}");
    public final StringBuilder textBuffer = new StringBuilder();
    public final ArrayList<String> styleTags = new ArrayList<>();

    public static long parseTimestamp(Matcher matcher, int group) {
        // The hours part of a timestamp is optional.
        String hours = matcher.group(group + 1);
        // Example: groups 01, 02, 03 and 450 give 3600000 + 120000 + 3000 + 450 = 3723450 ms; with
        // no hours, 02:03.450 gives 123450.
        return (hours != null ? Long.parseLong(hours) * 60 * 60 * 1000 : 0) +
                Long.parseLong(matcher.group(group + 2)) * 60 * 1000 +
                Long.parseLong(matcher.group(group + 3)) * 1000 +
                Long.parseLong(matcher.group(group + 4));
    }

    @Override
    public SubtitleObject parse(final InputStream inputStream, final String charset,final String ownerId) throws Exception {

        final SubtitleDocument document = new SubtitleDocument();
        final ArrayList<Marker> markers = new ArrayList<>();

        // An empty or null charset falls back to UTF-8.
        InputStreamReader streamReader = new InputStreamReader(inputStream, TextUtils.isEmpty(charset) ? "utf-8" : charset);
        BufferedReader reader = new BufferedReader(streamReader);

        String line;
        while ((line = reader.readLine()) != null) {
            // Blank lines between cues are skipped; any other line is taken as a timing line.
            if (line.isEmpty()) continue;
            parseCue(line, reader, markers);
        }

        return buildResult(document, ownerId, markers);
    }

    public final SubtitleDocument buildResult(SubtitleDocument subtitleDocument,
                                              String ownerId, List<Marker> markers) {
        // The same key indexes both the markers map and the single Style, which ties the cues to
        // that style.
        final String key = subtitleDocument.keyFor(ownerId);

        HashMap<String, List<Marker>> markersMap = new HashMap<>();
        markersMap.put(key, markers);
        subtitleDocument.setMarkers(markersMap);
        subtitleDocument.setName(ownerId);

        final List<Style> styles = new ArrayList<>();
        styles.add(new Style(ownerId, key, ownerId, true));
        subtitleDocument.setStyles(styles);

        return subtitleDocument;
    }

    public final void parseCue(String timeLine, BufferedReader reader, List<Marker> result) throws IOException {
        long startTime, endTime;

        Matcher matcher = TIMING_PATTERN.matcher(timeLine);
        if (matcher.matches()) {
            startTime = parseTimestamp(matcher, 1);
            endTime = parseTimestamp(matcher, 6);
        } else {
            // The text lines of a cue with a bad timing line are not consumed here, so the outer
            // loop tries each of them as a timing line and logs it too.
            Logger2.logInfo(TAG, "Skipping invalid timing: " + timeLine);
            return;
        }

        textBuffer.setLength(0);
        styleTags.clear();
        String textLine;
        // TextUtils.isEmpty also covers the null returned at end of stream, so the last cue ends
        // without needing a trailing blank line.
        while (!TextUtils.isEmpty(textLine = reader.readLine())) {
            if (textBuffer.length() > 0) {
                textBuffer.append("<br>");
            }
            textBuffer.append(stripStyleTags(textLine, styleTags));
        }

        // Lines are joined with <br> so that Html.fromHtml turns them into line breaks; toString
        // then drops the other markup.
        final Spanned text = Html.fromHtml(textBuffer.toString());
        result.add(new Marker(text.toString(), startTime));
        // The empty marker at the end time ends the cue's text.
        result.add(new Marker("", endTime));
    }

    public final String stripStyleTags(String line, ArrayList<String> saveTo) {
        line = line.trim();
        StringBuilder lineWithTagsRemoved = new StringBuilder(line);
        int tagLengthSum = 0;
        Matcher matcher = STYLE_TAG_PATTERN.matcher(line);
        while (matcher.find()) {
            String tag = matcher.group();
            saveTo.add(tag);
            // matcher.start() indexes the unedited line, so the length of the tags already removed
            // is subtracted: in a{\b1}c{\i1}d the second tag starts at 7 and is removed at 7 - 5 =
            // 2, giving acd.
            int start = matcher.start() - tagLengthSum;
            int tagLength = tag.length();
            int end = start + tagLength;
            lineWithTagsRemoved.replace(start, end, "");
            tagLengthSum += tagLength;
        }
        return lineWithTagsRemoved.toString();
    }

}
