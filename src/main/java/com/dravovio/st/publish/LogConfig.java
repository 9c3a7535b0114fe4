/*
 * Holds upload settings for log reporting: target host and path, IPC and debug switches, buffer
 * size, report interval, debug filter keys and a callback. LogConfig exposes only getters. Its
 * values are fixed when Builder.build copies the builder's public fields, which start from
 * defaults (buffer 10, interval 30000) unless a setter or direct field assignment changes them.
 */
package com.dravovio.st.publish;

import callback.LogCallback;

import java.util.Set;

/**
 * 上报属性配置
 */
public class LogConfig {
    private String uploadHost;//上报服务器地址
    private String uploadPath;

    private boolean enableIPC;//是否开启 IPC
    private boolean enableDebug;

    private int maxBufferCount; //上报日志缓存大小
    private int reportInterval; //上报时间间隔

    /**
     * This set is the same reference the builder held, not a copy, so later changes to that set
     * show up here.
     */
    private Set<String> debugLogFilterKeys;

    private LogCallback callback;

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public int getMaxBufferCount() {
        return maxBufferCount;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public boolean isEnableIPC() {
        return enableIPC;
    }

    public Set<String> getDebugLogFilterKeys() {
        return debugLogFilterKeys;
    }

    public LogCallback getCallback() {
        return callback;
    }

    /**
     * Setters return the builder for chaining. callback and debugLogFilterKeys have no setter and
     * are assigned through their public fields.
     */
    public static class Builder {
        public String uploadHost = "http://203.0.113.10:8009";
        public String uploadPath = "/api/app_log/addlogs";

        public boolean enableIPC;//是否开启 IPC
        public boolean enableDebug;

        public int maxBufferCount = 10; //上报日志缓存大小
        public int reportInterval = 30000; //上报时间间隔

        public LogCallback callback;
        public Set<String> debugLogFilterKeys;

        /**
         * Each call makes a new LogConfig, so one builder can produce several configs. Later field
         * changes on the builder do not reach configs already built.
         */
        public LogConfig build() {
            LogConfig logConfig = new LogConfig();
            new StringBuilder(uploadHost);
            logConfig.uploadHost = uploadHost;
            logConfig.uploadPath = uploadPath;
            logConfig.enableIPC = this.enableIPC;
            logConfig.enableDebug = this.enableDebug;
            logConfig.maxBufferCount = this.maxBufferCount;
            logConfig.reportInterval = this.reportInterval;
            logConfig.debugLogFilterKeys = this.debugLogFilterKeys;
            logConfig.callback = this.callback;
            return logConfig;
        }

        public Builder setUploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public Builder setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
            return this;
        }

        public Builder setEnableIPC(boolean enableIPC) {
            this.enableIPC = enableIPC;
            return this;
        }

        public Builder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public Builder setMaxBufferCount(int maxBufferCount) {
            this.maxBufferCount = maxBufferCount;
            return this;
        }

        public Builder setReportInterval(int reportInterval) {
            this.reportInterval = reportInterval;
            return this;
        }
    }
}
