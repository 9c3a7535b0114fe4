/*
 * Collects log entries, each a map of strings, into one batch and turns the batch into the string
 * sent to the server. An entry with a percent_report value is sampled against a fixed per-device
 * bucket from 1 to 100, once when added and again when serialized. isFull tells the caller when to
 * hand the batch off, and the annotated fields let Gson store and restore a whole batch.
 */
package app.stats.log;

import android.text.TextUtils;

import analytics.AnalyticsManager;
import app.stats.StatsCore;
import app.util.PLog;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日志缓存数据结构
 * <p>
 * 数据封装使用`分割，每条日志之间使用|#|分割
 */

public class LogBuffer {

    /**
     * Null maps are ignored. The first call creates the list and stamps logTime, so the batch's
     * age counts from then even if that first entry is sampled out.
     */
    public void add(Map<String, String> map) {
        if (map == null) {
            return;
        }
        if (logMaps == null) {
            logMaps = new ArrayList<>();
            logTime = System.currentTimeMillis();
        }
        if (AnalyticsManager.getConfig().isEnableDebug()) {
            StatsCore.debugAdd("---action[" + map.get("action") + "]");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if ("action".equals(entry.getKey())) {
                    continue;
                }
                if (AnalyticsManager.getConfig().getDebugLogFilterKeys() != null && AnalyticsManager.getConfig().getDebugLogFilterKeys().contains(entry.getKey())) {
                    continue;
                }
                StatsCore.debugAdd("---add:" + entry.getKey() + "=" + entry.getValue());
            }
            StatsCore.debugAdd("------------------------");
        }
        if (shouldDiscard(map, false)) {
            return;
        }
        logMaps.add(map);
    }


    /**
     * Keeps the entry when it has no percent_report key, when reporting is disabled, or when the
     * value is not an int. Otherwise it is dropped if the device bucket is above the percent: with
     * 10, buckets 1 to 10 keep it and 11 to 100 drop it, so a given device always keeps or always
     * drops that action. With remove set, the key is taken out even if it fails to parse.
     */
    public final boolean shouldDiscard(Map<String, String> map, boolean remove) {
        if (!map.containsKey("percent_report")) {
            //如果不包含上报几率参数，直接通过，不做限制
            return false;
        }
        //action有上报几率
        if (!AnalyticsManager.getEnvironment().isReportEnabled()) {
            return false;
        }
        String percent = remove ? map.remove("percent_report") : map.get("percent_report");
        if (percent != null) {
            try {
                int p = Integer.parseInt(percent);
                if (getRandomBucket() > p) {//100以内
                    if (AnalyticsManager.getConfig().isEnableDebug()) {
                        StatsCore.debugAdd("⚠️ discard action[" + map.get("action") + "]");
                        StatsCore.debugAdd(String.format(Locale.ENGLISH, "[ report percent %d, randomCount %d]", p, getRandomBucket()));
                        StatsCore.debugAdd("------------------------");
                    }
                    return true;
                }
            } catch (NumberFormatException e) {
                PLog.errorWithThrowable("LogBuffer", "parse percent int error ", e);
            }
        }
        return false;
    }

    @SerializedName("log_maps")
    private List<Map<String, String>> logMaps;
    @SerializedName("lost_param")
    private boolean lostParam;
    @SerializedName("log_time")
    private long logTime;

    /**
     * Same 31-based rolling hash as String.hashCode, with overflow wrapping and null giving 0. For
     * "ab": 31*97+98 = 3105.
     */
    public final int stringHash(String s) {
        int h = 0;
        if (s == null) {
            return h;
        }
        int len = s.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                h = 31 * h + s.charAt(i);
            }
        }
        return h;
    }

    /**
     * Entries that are sampled out or have nothing to report add nothing. A buffer that never
     * received an entry yields an empty string.
     */
    public String toReportString() {
        if (logMaps == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String action;
        for (Map<String, String> logMap : logMaps) {
            action = mapToString(logMap);
            if (!TextUtils.isEmpty(action)) {
                sb.append(action);
            }
        }
        return sb.toString();
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * Cached bucket shared by all instances; -1 means it is not computed yet.
     */
    public static int randomBucket = -1;

    /**
     * 获取一个随机桶位，1-100之间
     *
     * @return 桶位数字
     */
    public final int getRandomBucket() {
        // Uses the backup id when the device id is null. h % 100 lies in -99..99, abs gives 0..99,
        // and adding one gives 1..100; for 3105 this is 5 + 1 = 6.
        if (randomBucket == -1) {
            String did = AnalyticsManager.getEnvironment().getDeviceInfo().getDeviceId();
            if (did == null) {
                did = AnalyticsManager.getEnvironment().getDeviceInfo().getBackupId();
            }
            int h = stringHash(did);
            randomBucket = Math.abs(h % 100) + 1;
        }
        return randomBucket;
    }

    /**
     * {action=click, net=wifi} becomes "action=click`net=wifi|#|", in map iteration order, and
     * pairs with an empty key or value are skipped. The discard check removes percent_report from
     * the stored map, so later serializations of this buffer lack that key.
     */
    public final String mapToString(Map<String, String> map) {
        if (shouldDiscard(map, true)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(value).append("`");
            }
        }
        // Removes the trailing backtick. If every entry was skipped, the builder is empty and
        // there is nothing to report.
        if (sb.length() == 0) {
            return null;
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.append("|#|").toString();
    }

    /**
     * buffer数据已满，能上报了。
     * <p>
     * 1. 数据已填满数量
     * 2. 数据已有且超时时间已到
     *
     * @return true full
     */
    public boolean isFull() {
        // Age is measured from logTime, and an empty batch is never ready by age.
        if (logMaps == null) {
            return false;
        }
        if (logMaps.size() >= AnalyticsManager.getConfig().getMaxBufferCount()) {
            return true;
        }
        return logMaps.size() > 0 && System.currentTimeMillis() - logTime > AnalyticsManager.getConfig().getReportInterval();
    }
}
