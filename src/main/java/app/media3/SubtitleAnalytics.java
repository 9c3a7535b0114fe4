/*
 * Reports "subtitle_parse" analytics events of type start and result. Each is tagged with the
 * source path and its PlayerUtils.hashUrl value.
 */
package app.media3;

import analytics.EventTracker;

import app.subtitle2.SubtitleParseResult;

import app.ixsavia.PlayerUtils;

public class SubtitleAnalytics {
    public static void reportParseStart(String str) {
        EventTracker.newEvent("subtitle_parse").put("type", "start").put("source_path", str).put("suffix", PlayerUtils.hashUrl(str)).report();
    }

    public static void reportParseResult(SubtitleParseResult subtitleResult) {
        // The parse time and error code are sent as strings, and the full file content goes along
        // in the subtitle field.
        EventTracker.newEvent("subtitle_parse").put("type", "result").put("source_path", subtitleResult.path).put("mime_type", subtitleResult.extension).put("suffix", PlayerUtils.hashUrl(subtitleResult.path)).put("used_time", String.valueOf(subtitleResult.parseTime)).put("status", String.valueOf(subtitleResult.errorCode)).put("msg", subtitleResult.errorMessage).put("subtitle", subtitleResult.fileContent).report();
    }
}
