/*
 * Collects player setup values in PlayerConfigBuilder through chained setters, and build() copies
 * each one into a new PlayerConfigImpl through the builder's static getters. PlayerConfig itself
 * declares no members, so code that reads the values, such as PlayerStrategy, casts to
 * PlayerConfigImpl. coreType is the one field the builder never sets; it stays 0 until
 * PlayerStrategy writes the chosen engine type into it.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.dravovio.library.encrypt.EncryptIndex;

import datasource.ExternalDataSource;
import playback.PlaybackListener;

/**
 * PlayerConfig
 * PlayerConfigBuilder
 * PlayerConfigImpl
 */
public class PlayerConfig {
    /**
     * Every setter returns this for chaining; a field never set keeps the Java default, null or
     * false.
     */
    public static final class PlayerConfigBuilder {
        public Context context;
        public boolean looping;
        public boolean autoPlay;
        public Handler handler;
        public Uri[] dataSources;
        public EncryptIndex encryptIndex;
        public String url;
        public boolean proxyEnabled;
        public PlaybackListener factory;
        public ExternalDataSource.Factory loadControl;

        public PlayerConfigBuilder setLoadControl(ExternalDataSource.Factory loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public PlayerConfig build() {
            // Each call makes a fresh config, so one builder can produce several. Later setter
            // calls do not change configs already built, though the Uri array and the other
            // objects are shared by reference.
            return new PlayerConfigImpl(this);
        }

        public PlayerConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PlayerConfigBuilder setDataSources(Uri[] dataSources) {
            this.dataSources = dataSources;
            return this;
        }

        public PlayerConfigBuilder setEncryptIndex(EncryptIndex encryptIndex) {
            this.encryptIndex = encryptIndex;
            return this;
        }

        public PlayerConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
        public PlayerConfigBuilder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public PlayerConfigBuilder setProxyEnabled(boolean enabled) {
            this.proxyEnabled = enabled;
            return this;
        }
        public PlayerConfigBuilder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public PlayerConfigBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public PlayerConfigBuilder setFactory(PlaybackListener factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Static accessors used by PlayerConfigImpl's constructor; they read the public fields
         * directly and add no logic.
         */
        public static Context getContext(PlayerConfigBuilder builder) {
            return builder.context;
        }

        public static boolean isLooping(PlayerConfigBuilder builder) {
            return builder.looping;
        }

        public static boolean isAutoPlay(PlayerConfigBuilder builder) {
            return builder.autoPlay;
        }

        public static Handler getHandler(PlayerConfigBuilder builder) {
            return builder.handler;
        }

        public static Uri[] getDataSources(PlayerConfigBuilder builder) {
            return builder.dataSources;
        }

        public static EncryptIndex getEncryptIndex(PlayerConfigBuilder builder) {
            return builder.encryptIndex;
        }

        public static String getUrl(PlayerConfigBuilder builder) {
            return builder.url;
        }

        public static boolean isProxyEnabled(PlayerConfigBuilder builder) {
            return builder.proxyEnabled;
        }

        public static PlaybackListener getFactory(PlayerConfigBuilder builder) {
            return builder.factory;
        }

        public static ExternalDataSource.Factory getLoadControl(PlayerConfigBuilder builder) {
            return builder.loadControl;
        }
    }

    /**
     * The public fields mirror the builder's and can still be changed after build.
     */
    public static class PlayerConfigImpl extends PlayerConfig {
        public Context context;
        public boolean looping;
        public boolean autoPlay;
        public Handler handler;
        public Uri[] dataSources;
        public EncryptIndex encryptIndex;
        public String url;
        public boolean proxyEnabled;
        public PlaybackListener factory;
        public ExternalDataSource.Factory loadControl;
        /**
         * Not copied from the builder; PlayerStrategy.createPlayerOfType sets it, so it is 0 for a
         * config that has not gone through that method.
         */
        public int coreType;
        /**
         * Copies all ten builder fields one by one; a field added to the builder must also be
         * copied here, or build drops it.
         */
        public PlayerConfigImpl(PlayerConfigBuilder builder) {
            this.context = PlayerConfigBuilder.getContext(builder);
            this.looping = PlayerConfigBuilder.isLooping(builder);
            this.autoPlay = PlayerConfigBuilder.isAutoPlay(builder);
            this.handler = PlayerConfigBuilder.getHandler(builder);
            this.dataSources = PlayerConfigBuilder.getDataSources(builder);
            this.encryptIndex = PlayerConfigBuilder.getEncryptIndex(builder);
            this.url = PlayerConfigBuilder.getUrl(builder);
            this.proxyEnabled = PlayerConfigBuilder.isProxyEnabled(builder);
            this.factory = PlayerConfigBuilder.getFactory(builder);
            this.loadControl = PlayerConfigBuilder.getLoadControl(builder);
        }
    }
}
