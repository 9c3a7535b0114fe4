/*
 * Describes how one playback session is set up: callers chain Builder setters, then build() copies
 * the builder's fields into a PlayerConfigImpl. The built object's public fields are read and also
 * updated later by other code, such as PlayerUtils writing encryptIndex and indexDecrypted back
 * into it. Some setters write a differently named field, and many builder fields are assigned by
 * no setter here. The built values therefore depend on the field each setter actually writes, not
 * on the setter's name.
 */
package app.ixsavia;

import android.view.ViewGroup;

import com.dravovio.library.encrypt.EncryptIndex;

import java.util.Map;

import datasource.ExternalDataSource;
import player.exo.ExoPlayerListener;

public class PlayerConfig {

    /**
     * Fields without an initializer start at Java defaults (0, false, null); isPlaying,
     * headsetHandle, needControllerView, the four ffmpeg and mp4 parse flags, libAssEnable and
     * isWebViewPauseTimers start true.
     */
    public static final class Builder {
        private int playerType = 0;
        private String[] urls;
        private String referer;
        private Map<String, String> headerMap;
        /**
         * isLooping, isMuted, isDebug, container, movieId, phoneStateHandle, isCached,
         * isFullscreen, isPureAudioMode, needControllerView, mediaSourceName, audioVisualizeMode,
         * needCoreBuffer, indexDecrypted and isVrEnable are assigned by no setter in this builder,
         * so they reach the built config with their starting values.
         */
        private boolean isLooping;
        private boolean isPlaying = true;
        private boolean isMuted;
        private boolean isDebug;
        private int surfaceType;
        private ViewGroup container;
        private ExoPlayerListener playerInfo;
        private String movieId;
        private int position;
        private boolean headsetHandle = true;
        private boolean phoneStateHandle;
        private EncryptIndex encryptIndex;
        private boolean videoToAudio;
        private boolean isCached;
        private String ccUrl;
        private String protocol;
        private boolean isFullscreen;
        private boolean isPureAudioMode;
        private boolean needControllerView = true;
        private String mediaSourceName;
        private int audioVisualizeMode;
        private boolean ffmpegParseEnable = true;
        private boolean ffmpegParseFormatMatroaEnable = true;
        private boolean needCoreBuffer;
        private boolean indexDecrypted;
        private boolean exoMp4ParseChunkEnable = true;
        private boolean ffmpegMp4ParseChunkEnable = true;
        private boolean libAssEnable = true;
        private boolean enableHardware;
        private boolean isWebViewPauseTimers = true;
        private boolean isVrEnable;
        /**
         * subtitleConfig is the only public builder field, so it can be assigned directly as well
         * as through setSubtitleConfig; the last write wins.
         */
        public ExternalDataSource.Factory subtitleConfig;
        private player.screen.ScreenSwitchProxy.ScreenListener screenListener;

        public PlayerConfig build() {
            // Each call creates a new config, but arrays, maps and listeners such as urls,
            // headerMap and playerInfo are shared by reference, not copied.
            return new PlayerConfigImpl(this);
        }

        /**
         * Stores the listener in playerInfo and leaves playerType unchanged; only setPlayerTypeId
         * changes playerType, which otherwise stays 0.
         */
        public Builder setPlayerType(ExoPlayerListener playerInfo) {
            this.playerInfo = playerInfo;
            return this;
        }

        /**
         * The id is written to ccUrl, so after build() ccUrl holds it while movieId stays null.
         */
        public Builder setMovieId(String movieId) {
            this.ccUrl = movieId;
            return this;
        }

        public Builder setEncryptIndex(EncryptIndex encryptIndex) {
            this.encryptIndex = encryptIndex;
            return this;
        }

        /**
         * The flag is written to isPlaying, which otherwise defaults to true; isCached itself
         * stays false.
         */
        public Builder setCached(boolean cached) {
            isPlaying = cached;
            return this;
        }

        public Builder setScreenListener(player.screen.ScreenSwitchProxy.ScreenListener screenListener) {
            this.screenListener = screenListener;
            return this;
        }

        public Builder setExoMp4ParseChunkEnable(boolean exoMp4ParseChunkEnable) {
            this.exoMp4ParseChunkEnable = exoMp4ParseChunkEnable;
            return this;
        }

        public Builder setSubtitleConfig(ExternalDataSource.Factory config) {
            this.subtitleConfig = config;
            return this;
        }

        public Builder setFfmpegParseEnable(boolean enable) {
            ffmpegParseEnable = enable;
            return this;
        }

        public Builder setFfmpegParseFormatMatroaEnable(boolean ffmpegParseFormatMatroaEnable) {
            this.ffmpegParseFormatMatroaEnable = ffmpegParseFormatMatroaEnable;
            return this;
        }

        public Builder setFfmpegMp4ParseChunkEnable(boolean ffmpegMp4ParseChunkEnable) {
            this.ffmpegMp4ParseChunkEnable = ffmpegMp4ParseChunkEnable;
            return this;
        }

        public Builder setHeaderMap(Map<String, String> headerMap) {
            this.headerMap = headerMap;
            return this;
        }

        public Builder setEnableHardware(boolean enableHardware) {
            this.enableHardware = enableHardware;
            return this;
        }

        public Builder setWebViewPauseTimers(boolean isWebViewPauseTimers) {
            this.isWebViewPauseTimers = isWebViewPauseTimers;
            return this;
        }

        public Builder setLibAssEnable(boolean libAssEnable) {
            this.libAssEnable = libAssEnable;
            return this;
        }

        public Builder setVideoToAudio(boolean videoToAudio) {
            this.videoToAudio = videoToAudio;
            return this;
        }

        public Builder setPlayerTypeId(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        /**
         * The referer ends up in the built config's mediaSource field; PlayerConfigImpl.referer is
         * not filled from it.
         */
        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        /**
         * Takes an int and sets surfaceType; the container view group is set by no setter here.
         */
        public Builder setContainer(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        /**
         * urls[0] is the primary path or URL: PlayerUtils reads it as the video file (or the audio
         * file in audio-only mode) and urls[1] as a separate audio file. toString also reads
         * urls[0], so pass at least one element.
         */
        public Builder setUrls(String[] urls) {
            this.urls = urls;
            return this;
        }
    }

    /**
     * The built, mutable config; its public fields are read and written directly by other code
     * rather than through accessors.
     */
    public static class PlayerConfigImpl extends PlayerConfig {
        public String[] urls;
        public int playerType;
        public String mediaSource;
        public boolean enableHardware;
        public ExoPlayerListener playerInfo;
        public boolean isLooping;
        public boolean isPlaying;
        public boolean isMuted;
        public boolean isDebug;
        public Map<String, String> headerMap;
        public ViewGroup container;
        /**
         * startPosition, videoTrack and audioTrack start at -1. Like subtitleIndex, extraUrls,
         * cacheKey, title, audioUrl, subtitleUrl, bufferSize and referer, the constructor does not
         * fill them, so they keep these starting values until other code assigns them.
         */
        public int startPosition = -1;
        public int videoTrack = -1;
        public int audioTrack = -1;
        public int subtitleIndex;
        public String extraUrls[];
        public String cacheKey;
        public String title;
        public int surfaceType;
        public int position;
        public String ccUrl;
        public String audioUrl;
        public String movieId;
        public String subtitleUrl;
        public boolean isFullscreen;
        public boolean isPureAudioMode;
        public int bufferSize;
        public String mediaSourceName;
        public boolean isCached;
        public boolean phoneStateHandle;
        public boolean headsetHandle;
        public String referer;
        public EncryptIndex encryptIndex;
        public boolean videoToAudio;
        public String protocol;
        public boolean needControllerView;
        /**
         * Marks that loading encryptIndex from the file was already tried;
         * PlayerUtils.resolveEncryptIndex sets it after its first forced attempt.
         */
        public boolean indexDecrypted;
        public boolean ffmpegParseEnable;
        public boolean ffmpegParseFormatMatroaEnable;
        public boolean needCoreBuffer;
        public boolean exoMp4ParseChunkEnable;
        public boolean ffmpegMp4ParseChunkEnable;
        public boolean libAssEnable;
        public boolean isWebViewPauseTimers;
        public int audioVisualizeMode;
        public ExternalDataSource.Factory subtitleConfig;
        public boolean vrEnable;
        // Read by MediaPlayerManager; nothing in the config sets it, so offload stays off.
        public boolean audioOffloadEnable;
        // 1 when ffmpeg video is available, set by PlayReporter for the later events.
        public int ffmpegStatus;
        // Screen state read by ScreenSwitchProxy; nothing in the config sets the full-screen flags;
        // the listener is the player's (CommonPlayer).
        public boolean landscapeFullScreen;
        public boolean verticalFullScreen;
        public ViewGroup fullScreenContainer;
        public player.screen.ScreenSwitchProxy.ScreenListener screenListener;

        /**
         * Copies the builder field by field; mediaSource takes the builder's referer and vrEnable
         * takes isVrEnable.
         */
        public PlayerConfigImpl(Builder builder) {
            playerType = builder.playerType;
            urls = builder.urls;
            mediaSource = builder.referer;
            enableHardware = builder.enableHardware;
            playerInfo = builder.playerInfo;
            isPlaying = builder.isPlaying;
            isLooping = builder.isLooping;
            isMuted = builder.isMuted;
            isDebug = builder.isDebug;
            headerMap = builder.headerMap;
            position = builder.position;
            ccUrl = builder.ccUrl;
            container = builder.container;
            movieId = builder.movieId;
            mediaSourceName = builder.mediaSourceName;
            isPureAudioMode = builder.isPureAudioMode;
            isFullscreen = builder.isFullscreen;
            surfaceType = builder.surfaceType;
            audioVisualizeMode = builder.audioVisualizeMode;
            phoneStateHandle = builder.phoneStateHandle;
            headsetHandle = builder.headsetHandle;
            encryptIndex = builder.encryptIndex;
            videoToAudio = builder.videoToAudio;
            isCached = builder.isCached;
            protocol = builder.protocol;
            needControllerView = builder.needControllerView;
            ffmpegParseEnable = builder.ffmpegParseEnable;
            ffmpegParseFormatMatroaEnable = builder.ffmpegParseFormatMatroaEnable;
            needCoreBuffer = builder.needCoreBuffer;
            indexDecrypted = builder.indexDecrypted;
            exoMp4ParseChunkEnable = builder.exoMp4ParseChunkEnable;
            libAssEnable = builder.libAssEnable;
            ffmpegMp4ParseChunkEnable = builder.ffmpegMp4ParseChunkEnable;
            isWebViewPauseTimers = builder.isWebViewPauseTimers;
            vrEnable = builder.isVrEnable;
            subtitleConfig = builder.subtitleConfig;
            screenListener = builder.screenListener;
        }

        @Override
        public String toString() {
            // Needs urls to be non-null with at least one element, since urls[0] is printed
            // unguarded. The mediaSource= entry shows mediaSourceName, not the mediaSource field,
            // and encryptIndex prints as "null" when absent.
            return "playerType=" + playerType +
                    ", position=" + position +
                    ", ccUrl=" + ccUrl +
                    ", movieId=" + movieId +
                    ", mediaSource=" + mediaSourceName +
                    ", urls=" + urls[0] +
                    ", isPureAudioMode=" + isPureAudioMode +
                    ", surfaceType=" + surfaceType +
                    ", audioVisualizeMode=" + audioVisualizeMode +
                    ", phoneStateInternalHandle=" + phoneStateHandle +
                    ", headsetHandle=" + headsetHandle +
                    ", encryptIndex=" + (encryptIndex != null ? encryptIndex.toString() : "null") +
                    ",videoToAudio=" + videoToAudio +
                    ", protocol=" + protocol +
                    ", needControllerViewMan=" + needControllerView +
                    ", isWebViewPauseTimers=" + isWebViewPauseTimers +
                    ", needCoreBuffProg=" + needCoreBuffer +
                    ", indexDecrypted=" + indexDecrypted +
                    ", ffmpegParseEnable=" + ffmpegParseEnable +
                    ", ffmpegParseFormatMatroaEnable=" + ffmpegParseFormatMatroaEnable +
                    ", exoMp4ParseChunkEnable=" + exoMp4ParseChunkEnable +
                    ", ffmpegMp4ParseChunkEnable=" + ffmpegMp4ParseChunkEnable +
                    ", libAssEnable=" + libAssEnable +
                    ", vrEnable=" + vrEnable;
        }
    }
}
