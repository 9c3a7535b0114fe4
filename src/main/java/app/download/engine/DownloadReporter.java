/*
 * Builds analytics events named "download_data" through EventTracker, with one method per download
 * action. Most methods call newReport, which fills the shared fields and optional extra fields
 * from a JSON string, then add action-specific fields and call apply. reportCheckUrlStart,
 * reportCheckUrlEnd and reportRetry build their events directly and return early when reporting is
 * disabled. When reporting is disabled, newReport returns a NoOpReporter instead, so the callers'
 * chained puts and apply do nothing.
 */
package app.download.engine;

import app.download2.DownloadError;

import app.player.host.ParamEditor;

import analytics.EventTracker;

import app.util3.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class DownloadReporter {
    public static final DownloadReporter INSTANCE = new DownloadReporter();
    /**
     * Gson target type for parsing the ext JSON into a map of string values.
     */
    public static final Type mapType = new TypeToken<Map<String, ? extends String>>() {}.getType();


    /**
     * Discards every call; the builder methods return this so callers' chains still compile and
     * run without sending anything.
     */
    public static final class NoOpReporter implements ParamEditor {
        @Override
        public void setMode(int mode) {}

        @Override
        public ParamEditor putAll(Map<String, String> params) {
            return this;
        }

        @Override
        public ParamEditor put(String key, String value) {
            return this;
        }

        @Override
        public void apply() { }

        @Override
        public ParamEditor setFlags(int flags) {
            return this;
        }
    }

    /**
     * Returns an editor that has not been applied, so each caller must finish with apply. Extras
     * are parsed from ext only when DownloadSettings has an extra mapper, and whatever the mapper
     * returns is added on top of the base fields.
     */
    public static ParamEditor newReport(String action, String taskKey, String url, String from, String ref,
                                  String downloadType, boolean itemFormat, String ext) {
        DownloadSettings options = DownloadSettings.INSTANCE;
        if (options.isReportDisabled()) {
            return new NoOpReporter();
        }
        ParamEditor _reporter = EventTracker.create("download_data")
                .put("action_type", action)
                .put("item_id", taskKey)
                .put("item_src", url)
                .put("referer", ref)
                .put("item_type", downloadType)
                .put("item_fmt", String.valueOf(itemFormat))
                .put("from", from);
        if (options.getExtraMapper() != null) {
            try {
                // If ext is malformed, or the mapper throws, the exception is swallowed and the
                // event keeps just the base fields.
                Map<String, String> extra = JsonUtils.gson.fromJson(ext, mapType);
                _reporter.putAll(options.getExtraMapper().invoke(extra));
            } catch (Exception ignored) {}
        }
        return _reporter;
    }

    /**
     * The check result goes under item_name and the elapsed time under wait_time, as a decimal
     * string.
     */
    public static void reportCheckUrlEnd(@NotNull String taskKey, @NotNull String url, @NotNull String result, long time, @NotNull String downloadType) {
        if (DownloadSettings.INSTANCE.isReportDisabled()) {
            return;
        }
        EventTracker.create("download_data")
                .put("action_type", "check_url_end")
                .put("item_id", taskKey)
                .put("item_src", url)
                .put("item_name", result)
                .put("wait_time", String.valueOf(time))
                .put("item_type", downloadType)
                .apply();
    }

    public static void reportCheckUrlStart(@NotNull String taskKey, @NotNull String url) {
        if (DownloadSettings.INSTANCE.isReportDisabled()) {
            return;
        }
        EventTracker.create("download_data")
                .put("action_type", "check_url_start")
                .put("item_id", taskKey)
                .put("item_src", url)
                .apply();
    }

    /**
     * isFinished is sent under ser_type as "true" or "false".
     */
    public static void reportDelete(@NotNull String taskKey, @NotNull String url, boolean isFinished, @NotNull String status, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        newReport("delete", taskKey, url, from, ref, downloadType,itemFormat, ext)
                .put("ser_type", String.valueOf(isFinished))
                .put("item_status", status)
                .apply();
    }

    /**
     * The error code goes under item_status and the error message under item_name.
     */
    public static void reportError(@NotNull String taskKey, @NotNull String url, @NotNull DownloadError errorInfo, @NotNull String from, @NotNull String ref, @NotNull String downloadType, @NotNull String mime, boolean itemFormat, String ext) {
        newReport("error", taskKey, url, from, ref, downloadType,itemFormat, ext)
                .put("item_status", String.valueOf(errorInfo.getCode()))
                .put("item_name", errorInfo.getMessage())
                .put("mime_type", mime)
                .apply();
    }

    public static void reportLaunch(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean isShare, boolean itemFormat, String ext) {
        newReport("launch", taskKey, url, from, ref, downloadType,itemFormat, ext)
                .put("share_type", String.valueOf(isShare))
                .apply();
    }
    /**
     * Applies default values by bit mask. Bit 32 replaces isShare with false and bit 64 replaces
     * itemFormat with false; other bits and obj are ignored. For example, i = 96 reports both as
     * false whatever z and z2 hold.
     */
    public static void reportLaunch$default(DownloadReporter downloadReporter, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, String str6, int i, Object obj) {
        downloadReporter.reportLaunch(str, str2, str3, str4, str5, (i & 32) != 0 ? false : z, (i & 64) != 0 ? false : z2, str6);
    }

    public static void reportStart(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        newReport("start", taskKey, url, from, ref, downloadType,itemFormat, ext).apply();
    }

    public static void reportPending(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        newReport("pending", taskKey, url, from, ref, downloadType,itemFormat, ext).apply();
    }

    public static void reportPause(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        newReport("pause", taskKey, url, from, ref, downloadType,itemFormat, ext).apply();
    }

    /**
     * A negative totalSize or freeSize is sent as "-1", so -5 becomes "-1"; vidSize and unsave are
     * sent unchanged.
     */
    public static void reportSuccess(@NotNull String taskKey, @NotNull String url, long vidSize, long totalSize, long freeSize, int unsave, @NotNull String from, @NotNull String ref, @NotNull String downloadType, @NotNull String mime, boolean itemFormat, String ext) {
        newReport("success", taskKey, url, from, ref, downloadType,itemFormat, ext)
                .put("vid_size", String.valueOf(vidSize))
                .put("total_num", totalSize >= 0 ? String.valueOf(totalSize) : "-1")
                .put("save_num", freeSize >= 0 ? String.valueOf(freeSize) : "-1")
                .put("unsave_num", String.valueOf(unsave))
                .put("mime_type", mime)
                .apply();
    }

    public static void reportSpeedUp(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        newReport("speed_up", taskKey, url, from, ref, downloadType,itemFormat, ext).apply();
    }

    public static void reportSpeedUpFail(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, int itemType , String ext) {
        // item_type is put a second time, with itemType as text, after newReport has already put
        // downloadType under the same key.
        newReport("speed_up_fail", taskKey, url, from, ref, downloadType,itemFormat, ext).put("item_type", String.valueOf(itemType)).apply();
    }

    public static void reportTaskRetry(@NotNull String taskKey, String url, long vidSize, long startByte, int retryCounter, @NotNull String from, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
        // Existing keys are reused here: startByte goes under save_num and retryCounter under
        // total_num.
        newReport("task_retry", taskKey, url, from, ref, downloadType,itemFormat, ext)
                .put("vid_size", String.valueOf(vidSize))
                .put("save_num", String.valueOf(startByte))
                .put("total_num", String.valueOf(retryCounter))
                .apply();
    }

    public static void reportNetworkChange(@NotNull String taskKey, @NotNull String url, @NotNull String from, @NotNull String netType, @NotNull String ref, @NotNull String downloadType, boolean itemFormat, String ext) {
    }

    /**
     * One download thread failed and retries its range; the task itself keeps running.
     */
    public static void reportRetry(@NotNull String url, @NotNull String taskKey, long position, long length, Throwable error) {
        if (DownloadSettings.INSTANCE.isReportDisabled()) {
            return;
        }
        // String.valueOf turns a null error into "null", so the event is still sent.
        EventTracker.create("download_data")
                .put("action_type", "thread_retry")
                .put("item_id", taskKey)
                .put("item_src", url)
                .put("item_name", String.valueOf(error))
                .put("position", String.valueOf(position))
                .put("length", String.valueOf(length))
                .apply();
    }
}
