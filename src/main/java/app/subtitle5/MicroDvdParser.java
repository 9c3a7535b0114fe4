/*
 * Parses MicroDVD-style subtitles. Each line of the form "{start}{end}text" becomes two markers:
 * the text at the start time and an empty marker at the end time. parse reads the stream line by
 * line and feeds parseLine, which appends to one shared list. buildResult then stores that list
 * under a single language key, with one default style, in the SubtitleDocument.
 */
package app.subtitle5;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.subtitle2.Marker;
import app.subtitle2.Style;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.Logger2;

/**
 * Parser of MicroDVD based formats.
 */
public class MicroDvdParser implements SubtitleParser {
    public static final String TAG = "a";
    /**
     * matches() requires the whole line to begin with two brace-enclosed frame numbers, with
     * optional whitespace around them. Anything may follow.
     */
    public static final Pattern TIMING_PATTERN = Pattern.compile("(\\s*\\{\\d+\\}\\s*\\{\\d+\\}\\s*)(.*?)");
    /**
     * Finds every "{digits}" group anywhere in the line.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("\\{\\d+\\}");

    @Override
    public SubtitleObject parse(InputStream input, String charsetName, String subtitleName) throws Exception {
        SubtitleDocument document = new SubtitleDocument();
        List<Marker> result = new ArrayList<>();
        // A null or empty charset name falls back to UTF-8.
        String charset = TextUtils.isEmpty(charsetName) ? "utf-8" : charsetName;
        InputStreamReader isr = new InputStreamReader(input, charset);
        BufferedReader reader = new BufferedReader(isr);
        String oline;

        while ((oline = reader.readLine()) != null) {
            // Only truly empty lines are skipped here. A line holding just whitespace reaches
            // parseLine and is dropped there because it fails the timing check.
            if (oline.isEmpty()) continue;
            parseLine(oline, result);
        }
        return buildResult(document, subtitleName, result);
    }

    public final SubtitleDocument buildResult(SubtitleDocument document, String subName, List<Marker> markers) {
        // All markers go under the single key that the document derives from the subtitle name.
        String langKey = document.keyFor(subName);
        HashMap<String, List<Marker>> markerMap = new HashMap<>();
        markerMap.put(langKey, markers);
        document.setMarkers(markerMap);
        document.setName(subName);

        // Styles
        List<Style> mStyles = new ArrayList<>();
        Style defaultStyleItem;
        // The one default style shares the subtitle name and the language key used for the
        // markers.
        defaultStyleItem = new Style(subName, langKey, subName, true);
        mStyles.add(defaultStyleItem);
        document.setStyles(mStyles);
        return document;
    }

    /**
     * Parses one "{start}{end}text" line into a marker with the text at the start frame
     * and an empty marker at the end frame. Frames are converted to milliseconds at 24 fps.
     */
    public final void parseLine(String line, List<Marker> subs) {
        if (line == null) {
            return;
        }

        // check for the line with the timing information
        Matcher matcher = TIMING_PATTERN.matcher(line);
        if (!matcher.matches()) {
            Logger2.info(TAG, "Skipping invalid timing: %s", line);
            return;
        }

        matcher = TAG_PATTERN.matcher(line);

        boolean isFirst = true;
        long startFrame = 0;
        long endFrame = 0;

        int currentPos = 0;
        int tagLength = 0;
        // The first tag found sets the start time, and each later tag overwrites the end time. The
        // text begins after the last tag found. For "{24}{48}Hello", start is 1000 ms, end is 2000
        // ms and the text is "Hello".
        while (matcher.find()) {
            String tag = matcher.group();
            currentPos = matcher.start();
            tagLength = tag.length();

            String frameStr = tag.replaceAll("\\}", "")
                    .replaceAll("\\{", "").trim();

            if (isFirst) {
                // Integer arithmetic at a fixed 24 fps truncates, e.g. frame 1 gives 41 ms and
                // frame 25 gives 1041 ms.
                startFrame = Long.valueOf(frameStr) * 1000 / 24;
                isFirst = false;
            } else {
                endFrame = Long.valueOf(frameStr) * 1000 / 24;
            }
        }

        String text = line.substring(currentPos + tagLength);

        if (text.contains("|")) {
            // '|' separates lines in this format. Turning it into <br> lets Html.fromHtml produce
            // a newline, and toString then drops any markup, leaving plain text.
            text = text.replaceAll("\\|", "<br>");
        }

        Spanned html = Html.fromHtml(text);
        subs.add(new Marker(html.toString(), startFrame));
        // The empty marker at the end frame clears the displayed text when the cue's time is over.
        subs.add(new Marker("", endFrame));
    }
}
