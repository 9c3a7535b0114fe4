/*
 * Holds the settings a remote configuration client is built with: server host and path, fetch
 * interval in seconds, request report percent, an application Context and a KeyedConfig signature
 * provider. Callers fill a Builder, and build passes it to the private constructor. The
 * constructor checks the builder through ConfigFilesKt.require, then copies each value into final
 * fields. Nothing can change a ConfigSetting once it is built.
 */
package com.dravovio.recg.publish;

import android.content.Context;

import app.config3.ConfigFilesKt;
import app.config3.VersionSignature;

import app.config4.KeyedConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigSetting {

    private final Context context;

    private final long fetchIntervalInSeconds;

    private final int requestReportPercent;

    private final String serverHost;

    private final String serverPath;

    private final KeyedConfig updateSignatureKeyProvider;

    private ConfigSetting(Builder builder) {
        boolean invalidInterval = true;
        ConfigFilesKt.require(builder.getServerHost2() == null || builder.getServerHost2().length() == 0, "serverHost can't empty!");
        ConfigFilesKt.require(builder.getServerPath2() == null || builder.getServerPath2().length() == 0, "serverPath can't empty!");
        if (builder.getFetchIntervalInSeconds2() > 0) {
            invalidInterval = false;
        }
        ConfigFilesKt.require(invalidInterval, "ConfigSetting fetchIntervalInSeconds need > 0");
        // Keeps the application context rather than the Context given to the Builder.
        Context applicationContext = builder.getContext2().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "settingBuilder.context.applicationContext");
        this.context = applicationContext;
        String serverHost2 = builder.getServerHost2();
        // throwNpe raises a NullPointerException, so a built setting never holds a null host or
        // path.
        if (serverHost2 == null) {
            Intrinsics.throwNpe();
        }
        this.serverHost = serverHost2;
        String serverPath2 = builder.getServerPath2();
        if (serverPath2 == null) {
            Intrinsics.throwNpe();
        }
        this.serverPath = serverPath2;
        this.fetchIntervalInSeconds = builder.getFetchIntervalInSeconds2();
        // With no provider set on the builder, a VersionSignature bound to the application context
        // is used.
        this.updateSignatureKeyProvider = builder.getUpdateSignatureKeyProvider2() == null ? new VersionSignature(this.context) : builder.getUpdateSignatureKeyProvider2();
        this.requestReportPercent = builder.getRequestReportPercent2();
    }

    /**
     * This is the constructor build uses, since the single-argument one is private.
     */
    public ConfigSetting(Builder builder, DefaultConstructorMarker defaultConstructorMarker) {
        this(builder);
    }

    public final Context getContext() {
        return this.context;
    }

    public final long getFetchIntervalInSeconds() {
        return this.fetchIntervalInSeconds;
    }

    public final int getRequestReportPercent() {
        return this.requestReportPercent;
    }

    public final String getServerHost() {
        return this.serverHost;
    }

    public final String getServerPath() {
        return this.serverPath;
    }

    public final KeyedConfig getUpdateSignatureKeyProvider() {
        return this.updateSignatureKeyProvider;
    }

    /**
     * Collects values before build. Host and path have no default, the interval defaults to 1800
     * seconds and the report percent defaults to 1.
     */
    public final static class Builder {

        public final Context context;

        public long fetchIntervalInSeconds;

        public String host;

        public String path;

        public int requestReportPercent;

        /**
         * Together with requestReportPercent, this has no setter method, so callers assign the
         * public field directly.
         */
        public KeyedConfig signatureKeyProvider;

        public Builder(Context context) {
            // A null context fails here with an exception before any field is set.
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            this.fetchIntervalInSeconds = 1800;
            this.requestReportPercent = 1;
        }

        public final ConfigSetting build() {
            return new ConfigSetting(this, null);
        }

        /**
         * Returns the builder, so the set calls can be chained.
         */
        public final Builder setFetchIntervalInSeconds(long seconds) {
            this.fetchIntervalInSeconds = seconds;
            return this;
        }

        public final Builder setHost(String host) {
            // Rejects null. An empty string passes here and is left to the checks in the
            // ConfigSetting constructor.
            Intrinsics.checkNotNullParameter(host, "host");
            this.host = host;
            return this;
        }

        public final Builder setPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.path = path;
            return this;
        }

        /**
         * The getters ending in 2 are what the ConfigSetting constructor reads from the builder.
         */
        public final Context getContext2() {
            return this.context;
        }

        public final long getFetchIntervalInSeconds2() {
            return this.fetchIntervalInSeconds;
        }

        public final int getRequestReportPercent2() {
            return this.requestReportPercent;
        }

        public final String getServerHost2() {
            return this.host;
        }

        public final String getServerPath2() {
            return this.path;
        }

        public final KeyedConfig getUpdateSignatureKeyProvider2() {
            return this.signatureKeyProvider;
        }
    }
}
