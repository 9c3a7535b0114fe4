/*
 * Parses a SAMI subtitle stream into a SubtitleDocument holding a name, a list of styles and cue
 * markers grouped by language. Lines are read in the given charset or UTF-8, a few tag casings are
 * normalized, and text is buffered in sb until a Title, style or SYNC block is complete. Each
 * finished block is handled, and any text after it is pushed back into sb for the next pass. Style
 * rules carrying Name, lang and SAMIType each create a Style and an empty marker list keyed by
 * language. Each SYNC then becomes a Marker in the list its class resolves to.
 */
package subtitle;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.subtitle2.Marker;
import app.subtitle2.Style;
import app.subtitle2.SubtitleDocument;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParser;

import device.Logger2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmiSubtitleParser implements SubtitleParser {
    public final String TAG = SmiSubtitleParser.class.getSimpleName();
    /**
     * Matches each brace-delimited rule body, non-greedily, so consecutive rules inside one style
     * block are found separately.
     */
    public static final Pattern STYLE_PATTERN = Pattern.compile("\\{.*?\\}");

    @Override
    public SubtitleObject parse(InputStream is, String charset, String fileExt) throws Exception {
        Logger2.logInfo(TAG, "parser available=" + is.available() + " fName=" + fileExt);
        SubtitleDocument smiDocument = new SubtitleDocument();
        HashMap<String, List<Marker>> markersMap = new HashMap<String, List<Marker>>();
        List<Style> styles = new ArrayList<Style>();
        Map<String, String> styleToName = new HashMap<>();
        String line = null;
        boolean tagOpen = false;
        boolean tagClose = false;
        StringBuilder sb = new StringBuilder();

        // A null or empty charset falls back to UTF-8.
        InputStreamReader r = new InputStreamReader(is, TextUtils.isEmpty(charset) ?
                "utf-8" : charset);
        BufferedReader bufferedReader = new BufferedReader(r);
        // After end of input, the loop keeps going while sb still holds text, with line null, so
        // that buffered blocks are flushed.
        while ((line = bufferedReader.readLine()) != null || sb.length() != 0) {
            // Only these exact casings are rewritten to lower case, because later checks look for
            // <style, </style> and </body>; <Title and <SYNC are matched only in the casing shown.
            if (line != null && line.contains("<Style")) {
                line = line.replace("<Style", "<style");
            }
            if (line != null && line.contains("<STYLE")) {
                line = line.replace("<STYLE", "<style");
            }
            if (line != null && line.contains("</Style>")) {
                line = line.replace("</Style>", "</style>");
            }
            if (line != null && line.contains("</STYLE>")) {
                line = line.replace("</STYLE>", "</style>");
            }
            if (line != null && line.contains("</BODY>")) {
                line = line.replace("</BODY>", "</body>");
            }
            if (line != null && line.contains("</Body>")) {
                line = line.replace("</Body>", "</body>");
            }
            // Buffering starts at one of the three openers, or continues while leftover text from
            // the previous block is still in sb.
            if (line != null && (line.contains("<Title") || line.contains("<style") ||
                    line.contains("<SYNC")) || sb.length() != 0) {
                tagOpen = true;
            }
            if (tagOpen && line != null) {
                // At end of input line is null, so nothing more is appended to sb.
                sb.append(line);
            }
            if (tagOpen || sb.length() != 0) {
                String temp = sb.toString();
                // An unclosed Title keeps reading lines; if input ends first, the loop stops and
                // the partial title is dropped.
                if(temp.contains("<Title")) {
                    if(!temp.contains("</Title>")) {
                        if (line == null) {
                            break;
                        }
                        continue;
                    }
                }
                // Once a complete Title is buffered, the style and SYNC waits below are skipped so
                // the block is handled now.
                if (temp.contains("<Title")) {
                    tagClose = true;
                }
                // A style block waits for </style> in the same way, and is dropped if input ends
                // before it closes.
                if (!tagClose && temp.contains("<style")) {
                    if (!temp.contains("</style>")) {
                        if (line == null) {
                            break;
                        }
                        continue;
                    }
                }
                if (temp.contains("<style")) {
                    tagClose = true;
                }
                // A SYNC block is finished only when a second SYNC starts, the body closes or input
                // ends. One lone SYNC otherwise keeps buffering.
                if (!tagClose && temp.contains("<SYNC") && (temp.contains("</body>") || line == null)) {
                    tagClose = true;
                } else if (!tagClose && temp.contains("<SYNC")) {
                    int index1 = temp.indexOf("<SYNC");
                    int index2 = temp.lastIndexOf("<SYNC");
                    if (index1 == index2) {
                        continue;
                    }
                }
                if (!temp.contains("<SYNC")) {
                }
                // sb is cleared before handling, and only the text after the handled block is
                // appended back.
                sb.setLength(0);
                if (TextUtils.isEmpty(temp)) {
                } else {
                    // This branch needs the exact tag <Title>; a Title with attributes falls
                    // through to the style or SYNC branches.
                    if (temp.contains("<Title>")) {
                        String name = temp.substring(
                                temp.indexOf("<Title>") + "<Title>".length(),
                                temp.lastIndexOf("</Title>"));
                        try {
                            // A '+' is escaped to %2B first so URLDecoder keeps it as a plus
                            // rather than turning it into a space. A malformed escape leaves the
                            // name as it was.
                            name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        smiDocument.setName(name);
                        // Text after </Title>, such as a style block on the same line, is kept for
                        // the next pass.
                        if (temp.lastIndexOf("</Title>") + "</Title>".length() < temp.length()) {
                            sb.append(temp.substring(
                                    temp.lastIndexOf("</Title>") + "</Title>".length()));
                        }
                    } else if (temp.contains("<style")) {
                        // Only the text from the first <style up to the first </style> is scanned
                        // for rules.
                        String styleParent = temp.substring(temp.indexOf("<style"),
                                temp.indexOf("</style>"));
                        Matcher matcher = STYLE_PATTERN.matcher(styleParent);
                        while (matcher.find()) {
                            Style style = null;
                            String styleTxt = matcher.group();
                            // Brace bodies that lack any one of Name:, lang: or SAMIType: are
                            // skipped.
                            if (!styleTxt.contains("Name:") || !styleTxt.contains("lang:")
                                    || !styleTxt.contains("SAMIType:")) {
                                continue;
                            }
                            // The class name is the text before the brace, taken after its last
                            // dot; for example, "P {...} .KRCC {" yields "KRCC".
                            String title = styleParent.substring(0, matcher.start()).trim();
                            title = title.substring(title.lastIndexOf(".")+1).trim();
                            Logger2.logInfo(TAG, "parser ccTag=" + title);

                            // Parts are scanned in order, and a Style is added and cleared at its
                            // lang part. So a Name part counts only if it comes before lang inside
                            // the same braces.
                            String[] rules = styleTxt.split(";");
                            for (int i = 0; i < rules.length; i++) {
                                String rule = rules[i];
                                if (rule != null && rule.contains("Name:")) {
                                    if (style == null) {
                                        style = new Style();
                                    }
                                    String value = rule.substring(rule.indexOf("Name:") + "Name:".length());
                                    try {
                                        value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    Logger2.logInfo(TAG, "parser ccTag=" + title + " name=" + value);
                                    style.setKey(value);
                                } else if (rule != null && rule.contains("lang:")) {
                                    if (style == null) {
                                        style = new Style();
                                    }
                                    String value = rule.substring(rule.indexOf("lang:") + "lang:".length());
                                    Logger2.logInfo(TAG, "parser ccTag=" + title + " lang=" + value);
                                    try {
                                        // Unlike Name, '+' is not escaped here, so it decodes to a
                                        // space. An empty language falls back to the class name.
                                        value = URLDecoder.decode(value, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if(TextUtils.isEmpty(value)) {
                                        value = title;
                                    }
                                    // Mapping class name to language lets a SYNC class be resolved
                                    // either as a language or as a class name.
                                    styleToName.put(title, value);
                                    style.setValue(value);
                                    // The first style added is the one that starts enabled.
                                    if (styles.size() == 0) {
                                        style.setEnabled(true);
                                    }
                                    style.setExtra(fileExt);
                                    styles.add(style);
                                    style = null;
                                    // Each language gets an empty marker list, and a repeated
                                    // language replaces the earlier list.
                                    markersMap.put(value, new ArrayList<Marker>());
                                }
                            }
                        }
                        // Text after </style>, usually the first SYNC, is carried into the next
                        // pass.
                        smiDocument.setStyles(styles);
                        if (temp.lastIndexOf("</style>") + "</style>".length() < temp.length()) {
                            sb.append(temp.substring(
                                    temp.lastIndexOf("</style>") + "</style>".length()));
                        }
                    } else if (temp.contains("<SYNC")) {
                        // Splitting on <SYNC leaves any text before the first SYNC in piece 0; it
                        // has no Start= and is skipped.
                        String[] paragraphs = temp.split("\\<SYNC");
                        if (paragraphs.length > 1 || temp.contains("</body>")) {
                            // Without </body>, and before end of input, the last piece may still be
                            // incomplete, so it is held back and re-read later.
                            int count = paragraphs.length - 1;
                            // For example, three SYNCs with no </body> give four pieces and count
                            // 3; the third SYNC is held back unless input has ended.
                            if (temp.contains("</body>") || line == null) {
                                count = paragraphs.length;
                            }
                            for (int i = 0; i < count; i++) {
                                String unit = paragraphs[i];
                                if (!unit.contains("Start=")) {
                                    continue;
                                }
                                if (unit.contains("Class=")) {
                                    unit = unit.replace("Class=", "class=");
                                }
                                if (unit.contains("CLASS=")) {
                                    unit = unit.replace("CLASS=", "class=");
                                }
                                // The start time is the text between Start= and the first '>',
                                // read as a float and truncated; for example, " Start=1500.7><P"
                                // gives 1500.
                                long start = (long) Float.valueOf(unit.substring(unit.indexOf
                                        ("Start=") + "Start=".length(), unit.indexOf(">"))).floatValue();
                                // The cue text is everything after the first '>' that follows <P.
                                unit = unit.substring(unit.indexOf("<P"));
                                String txt = unit.substring(unit.indexOf(">") + 1);
                                // unit is reused to hold the class value from inside the P tag, or
                                // "" when class= is not before that '>'; for example, "
                                // class=KRCC>Hi" gives "KRCC".
                                unit = (unit.indexOf("class=") >= 0 && unit.indexOf("class=") < unit.indexOf(">")) ? unit.substring(unit.indexOf("class=") + "class=".length(), unit.indexOf(">")) : "";
                                // Quotes are stripped only when the value starts with one, so
                                // "'KRCC'" becomes "KRCC".
                                if(unit.startsWith("'") || unit.startsWith("\"")) {
                                    unit = unit.replaceAll("['\"]", "");
                                }
                                // When every piece is processed, anything from </body> onward is
                                // cut from the final cue.
                                if (count == paragraphs.length && txt.contains("</body>")) {
                                    txt = txt.substring(0, txt.indexOf("</body>"));
                                }
                                // Html.fromHtml turns tags such as <br> and entities into plain
                                // text.
                                Spanned spanned = Html.fromHtml(txt);
                                String tempTxt = spanned.toString();
                                Marker marker = new Marker();
                                marker.setTimestamp(start);
                                marker.setName(tempTxt);
                                String key = unit;
                                // The class is looked up first as a language key, then through
                                // styleToName as a class name; a cue that matches neither is
                                // logged but not stored.
                                List<Marker> markers = markersMap.get(key);
                                if(markers == null) {
                                    markers = markersMap.get(styleToName.get(key));
                                }
                                if (markers != null) {
                                    markers.add(marker);
                                }
                                Logger2.logInfo("SubtitleSmiParser", "start =" + start + " classTag=" + key + " text=" + tempTxt);
                            }
                        }
                        // The held-back last piece is copied back from its <SYNC onward, so it is
                        // parsed again with its tag once more text arrives.
                        if (paragraphs.length > 1 && !temp.contains("</body>") && line != null) {
                            sb.append(temp.substring(temp.lastIndexOf("<SYNC")));
                        }
                    }
                }
                // Resetting the flags makes the next block decide again whether it is complete.
                tagOpen = false;
                tagClose = false;
            }
        }

        smiDocument.setMarkers(markersMap);
        // The language names follow HashMap iteration order, not their order in the file, and two
        // classes sharing a language add it twice.
        if (styleToName.size() > 0) {
            List<String> names = new ArrayList<>();
            Iterator<Map.Entry<String, String>> it = styleToName.entrySet().iterator();
            while (it.hasNext()) {
                names.add(it.next().getValue());
            }
            smiDocument.setNames(names);
        }
        return smiDocument;
    }

}
