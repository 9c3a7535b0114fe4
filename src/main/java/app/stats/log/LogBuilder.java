/*
 * Builds one event's parameters, starting with action, time, network type, a random UUID and the
 * app version, and submits them for reporting. put, putAll and setFlags return this so calls can
 * chain, and every submitting method ends in apply.
 */
package app.stats.log;

import android.text.TextUtils;

import analytics.AnalyticsManager;
import app.stats.StatsCore;
import app.player.host.ParamEditor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LogBuilder implements ParamEditor {

    public HashMap<String, String> params;
    public int priority;


    public LogBuilder(String action) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        params.put("logtime", String.valueOf(System.currentTimeMillis()));
        params.put("net", AnalyticsManager.getEnvironment().getNetType());
        params.put("log_id", UUID.randomUUID().toString());
        params.put("ver", StatsCore.getVersionName(AnalyticsManager.getContext()));
        params.put("verc", StatsCore.getVersionCode(AnalyticsManager.getContext()));
    }

    /**
     * 设置上报比率,范围：1-100,
     * <p>
     * 10 代表 10% 的概率上报
     *
     * @param mode 上报百分比
     */
    @Override
    public void setMode(int mode) {
        // Because the percent is stored and then submitted, setMode also sends the event, and a
        // later apply would submit the same map again.
        params.put("percent_report", String.valueOf(mode));
        apply();
    }

    /**
     * 提交日志
     */
    @Override
    public void apply() {
        // With IPC configured, LogIpcHelper forwards the map and falls back to the local
        // dispatcher inside the statistics process. Without IPC, only the main process reports,
        // and an event from any other process is dropped.
        if (AnalyticsManager.getConfig().isEnableIPC()) {
            LogIpcHelper.putLog(this.params, priority);
        } else if (LogIpcHelper.checkMainProcess(AnalyticsManager.getContext())) {
            LogDispatcher.getInstance().report(this.params, priority);
        }
    }

    /** apply under the names the tracker's callers use. */
    public void report() {
        apply();
    }

    public void send() {
        apply();
    }

    public void commit() {
        apply();
    }

    /** send(percent) submits with a sample rate, as setMode does. */
    public void send(int percent) {
        setMode(percent);
    }

    @Override
    public LogBuilder put(String key, String value) {
        // 为了防止json转string出现的换行符
        if (!TextUtils.isEmpty(value)) {
            value = value.replace("/\n", "");
        }
        params.put(key, value);
        return this;
    }

    @Override
    public LogBuilder putAll(Map<String, String> params) {
        if (params == null) {//忽略null参数
            return this;
        }
        this.params.putAll(params);
        return this;
    }


    @Override
    public LogBuilder setFlags(int priority) {
        // Any value above zero makes the dispatcher save and send the batch at once instead of
        // waiting for it to fill.
        this.priority = priority;
        return this;
    }
}
