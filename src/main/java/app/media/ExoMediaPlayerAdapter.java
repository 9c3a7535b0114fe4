/*
 * Adapts one ExoPlayer instance to the app's Player and MediaPlayer2 interfaces, and turns
 * ExoPlayer's callbacks into calls on the app's listeners. The constructor builds the player on
 * the config handler's looper and registers this object as both its Player.Listener and
 * AnalyticsListener, so callbacks come back here on that thread. setDataSource builds a
 * MediaSource through one or more MediaSourceFactory objects, and setMuted hands it to
 * player.prepare. State, error, first-frame, cue and transfer callbacks then feed eventListener,
 * the config's factory, progressHandler and cacheHelper. seekState is shared by seeking,
 * first-frame handling and onPlayerError, which retries once from its stored position.
 */
package app.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.video.VideoSize;
import source.FrameSource;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.player.PlaybackState;
import app.player.Player;
import app.player.PlayerConfig;
import app.player.PlayerInfo;
import app.subtitle2.Cue;
import app.util2.UriUtils;
import attachment.Attachment;
import com.google.android.exoplayer2.audio.AuxEffectInfo;
import decode.DecoderSupport;
import device.ErrorCodes;
import device.Logger2;
import device.MediaUtils;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.extractor.Extractor;
import media.format.TrackEntry;
import media.format.TrackFormat;
import track.TrackMeta;
import media.format.TrackGroup2;
import media.player2.MediaPlayer2;
import player.buffer.BufferedProgressHandler;
import player.listener.LogSink;
import player.listener.EventCallback;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import task.Task;
import task.TaskExecutor;
import android.text.TextUtils;

/**
 * The class acts as the player's listener, as its analytics listener and as a LogSink, so every
 * callback method below is reached from the registrations made in the constructor.
 */
public class ExoMediaPlayerAdapter implements Player, com.google.android.exoplayer2.Player.Listener, AnalyticsListener, MediaPlayer2, LogSink {

    /**
     * Built once in the constructor with the handler's looper as its application looper. Its
     * queries are meant to run on that looper's thread, which getCurrentPosition takes into
     * account.
     */
    public final ExoPlayer player;
    /**
     * Fed by onBytesTransferred, started on the first network transfer in onTransferStart, and
     * stopped in release.
     */
    public final BandwidthMonitor cacheHelper;
    /**
     * Holds a position and a state. seekInternal and applyPlaybackStart write them, and
     * onPlayerError reads them to decide on its single retry.
     */
    public final PlaybackState seekState;
    /**
     * release3 sets this to null, after which the metadata getters below return null or 0.
     */
    public MetadataProvider metadataHelper;
    /**
     * Only setSurfaceHolder sets this field; setSurface and setSurfaceView leave it alone, so
     * captureBitmap only uses a Surface that came from a holder.
     */
    public Surface surface;
    /**
     * The factory built by the most recent createSource call. After a merged source it is the
     * factory of the last path.
     */
    public MediaSourceFactory sourceWrapper;
    public Player.StateListener stateListener;
    /**
     * Each field is filled by the setter that takes its type, whatever the field's name. For
     * example, readyListener holds the StartListener from setStartListener and is called from
     * prepare().
     */
    public Player.StartListener readyListener;
    public Player.ReadyListener completionListener;
    public Player.FrameListener startListener;
    public Player.PlayerEventListener eventListener;
    public Player.CompletionListener infoListener;
    public Player.InfoListener videoSizeChangedListener;
    public Player.ExtraInfoListener extraInfoListener;
    public Player.PrepareListener bufferingListener;
    public Player.EncryptIndexListener encryptIndexListener;
    /**
     * Always a PlayerConfigImpl; the constructor rejects any other PlayerConfig.
     */
    public final PlayerConfig.PlayerConfigImpl params;
    public final PlayerInfo trackSelection;
    public com.google.android.exoplayer2.source.MediaSource mediaSource;
    /**
     * Created by setDataSource and appended to by each createSource. Nothing here clears it, so
     * factories from earlier setDataSource calls stay and still get onSeek from seekInternal.
     */
    public List<MediaSourceFactory> sources;
    /**
     * Titles already tried by switchAudioTrack. Nothing here empties the list, so once every
     * enabled entry has been tried, further switches return false.
     */
    public ArrayList<String> selectedTracks;
    /**
     * Set only in the constructor. Because isPrepared() in this class returns true, it exists
     * exactly when params.autoPlay is set, and every use below checks it for null.
     */
    public BufferedProgressHandler progressHandler;
    public TextureView textureView;
    /**
     * Starts at 0. Unmuting before any mute therefore restores volume 1.0 rather than 0.
     */
    public float savedVolume;
    /**
     * Set by isFormatSupported or ensureTrackSelection, so the default selection in
     * ensureTrackSelection runs at most once.
     */
    public boolean trackSelectionDone;
    /**
     * When true, onAudioRenderFirstFrame also runs applyPlaybackStart.
     */
    public boolean pendingFirstFrame;
    /**
     * Cleared by setMuted before each prepare. The first READY state afterwards sets it and fires
     * prepare() once.
     */
    public boolean preparedNotified;


    /**
     * Enables decoder extensions and passes no custom codec list.
     */
    public ExoMediaPlayerAdapter(PlayerConfig params) {
        this(true, null, params);
    }

    /**
     * The order matters. Config validation and metadata setup come first, then the player is
     * built, and only then are listeners added and track and seek helpers created. The player can
     * only report to this object once it exists, and the helpers wrap it.
     */
    public ExoMediaPlayerAdapter(boolean enableDecode, String[] customCodecs, PlayerConfig params) {
        if (!(params instanceof PlayerConfig.PlayerConfigImpl)) {
            throw new IllegalArgumentException("This params must instanceof PlayerCoreParamsImpl!");
        }
        this.params = (PlayerConfig.PlayerConfigImpl) params;
        // The provider gets this adapter and is initialised with the configured data sources and
        // encrypt index before the player exists.
        metadataHelper = new MetadataProvider(this.params.context, this);
        metadataHelper.init(this.params.dataSources, this.params.encryptIndex);
        // ExoPlayer 2.19's Log takes no LogSink (the fork's did); its output stays switched off.
        Log.setLogLevel(Log.LOG_LEVEL_OFF);
        // isPrepared() returns true here, so the autoPlay flag alone decides whether
        // buffered-progress tracking exists.
        if (isPrepared() && this.params.autoPlay) {
            progressHandler = new BufferedProgressHandler(this, this.params.handler);
        }
        cacheHelper = new BandwidthMonitor(this.params.handler);
        // Adaptive selection with default selector parameters. TrackInfoProvider later reads and
        // changes selections through this same selector.
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory factory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.params.context, factory);
        trackSelector.setParameters(new DefaultTrackSelector.Parameters.Builder(this.params.context).build());
        // The extension mode comes from enableDecode and coreType; see createRenderersFactory for
        // the mapping.
        DefaultRenderersFactory renderersFactory = createRenderersFactory(enableDecode, customCodecs, this.params.coreType, this);
        // Setting the looper to the handler's looper makes every Player.Listener and
        // AnalyticsListener callback arrive on the handler thread. Lazy preparation delays source
        // preparation until it is needed. The singleton bandwidth meter is the same one that
        // getBitrate reads.
        player = new ExoPlayer.Builder(this.params.context, renderersFactory, new DefaultMediaSourceFactory(this.params.context), trackSelector, new PlayerLoadControl(), DefaultBandwidthMeter.getSingletonInstance(this.params.context), new DefaultAnalyticsCollector(Clock.DEFAULT)).setLooper(this.params.handler.getLooper()).setUseLazyPreparation(true).setClock(Clock.DEFAULT).build();
        // One Player.Listener carries the event, video, text and audio callbacks in 2.19.
        player.addListener(this);
        // EventLogger writes through ExoPlayer's Log, whose level was switched off above, so it
        // produces no output at that level.
        player.addAnalyticsListener(new EventLogger(trackSelector));
        player.addAnalyticsListener(this);
        // Wraps the player and selector; the track queries and selection calls below
        // (isSchemeAllowed, isMimeSupported, getTrackState) all go through it.
        trackSelection = new TrackInfoProvider(player, trackSelector);
        seekState = new PlaybackState();
        // With a null index the call changes nothing in params; the flag only reflects whether the
        // config already carried an index.
        configureEncryption(this.params.encryptIndex != null, null);
    }

    /**
     * Runs on the handler thread, posted by setTracks, and forwards the raw list to the config
     * factory when one is set.
     */
    private void dispatchTrackMetadata(List parsed) {
        if (params.factory != null) {
            params.factory.onMetadataUpdate(parsed);
        }
    }

    /**
     * Reached only through setRange's post. The moov size goes to progressHandler, then both
     * values go to the event listener.
     */
    private void dispatchMoovReady(long moovSize, long available) {
        if (progressHandler != null) {
            progressHandler.onMoovRead(moovSize);
        }
        if (eventListener != null) {
            eventListener.onBufferUpdate(moovSize, available);
        }
    }

    private void dispatchSniffed(String brand, long available) {
        if (eventListener != null) {
            eventListener.onSourceChange(brand, available);
        }
    }

    /**
     * Logs, then posts the dispatch, so the listeners run on the handler's thread whichever thread
     * calls this.
     */
    @Override
    public void setRange(long moovSize, long available) {
        Logger2.logWarning("QT_ExoMediaPlayer", "onMoovReaded moovSize=" + moovSize + "--available=" + available);
        params.handler.post(() -> dispatchMoovReady(moovSize, available));
    }

    public void onFormatChanged(Format format) {
        if (eventListener != null) {
            eventListener.onFormatChanged(format);
        }
    }

    public String getPlatformName() {
        return DecoderSupport.getPlatformName();
    }

    public boolean isHardwareDecodeSupported() {
        return DecoderSupport.isHardwareDecodeSupported();
    }

    /**
     * Posts the brand and byte count to the event listener and always returns false.
     */
    @Override
    public boolean prefetch(String brand, long available) {
        Logger2.logWarning("QT_ExoMediaPlayer", "onSniffer brand=" + brand + "--available=" + available);
        params.handler.post(() -> dispatchSniffed(brand, available));
        return false;
    }

    /**
     * True once the player reports a video format, so an audio-only stream keeps this false.
     */
    @Override
    public boolean isInitialized() {
        return getCurrentFormat() != null;
    }

    /**
     * Tries three captures in turn: a TextureView snapshot, a Surface capture, and finally
     * decoding the frame from the file. A null format gives rotation -1, which rules out the
     * TextureView and skips the Surface branch, so only the file decode remains.
     */
    public final Bitmap captureBitmap(String path, long timeUs, Format format) {
        int rotationDegrees = -1;
        if (format != null) {
            rotationDegrees = format.rotationDegrees;
        }

        // TextureView snapshots are only taken when the rotation can be handled on this API level
        boolean callTextureViewGetBitmap = ((rotationDegrees == 90 || rotationDegrees == 270) && Build.VERSION.SDK_INT >= 21)
                || rotationDegrees == 0 || rotationDegrees == 180;

        Bitmap frame = null;
        // Only attempted when the rotation check passed and a TextureView was given. An
        // OutOfMemoryError from allocating the bitmap is caught and logged like any exception, and
        // frame stays null.
        if (callTextureViewGetBitmap && textureView != null) {
            try {
                frame = textureView.getBitmap();
            } catch (OutOfMemoryError | Exception e) {
                Logger2.logError("QT_ExoMediaPlayer", "textureView.getBitmap error=" + e.toString());
            }
        }

        // A live, valid Surface takes precedence: its capture overwrites any TextureView bitmap
        // taken above. Width and height are passed as format.width and format.height together with the
        // rotation.
        if (surface != null && surface.isValid() && format != null) {
            // Passes the unrotated format size together with the rotation, so the capture helper
            // handles the rotation itself.
            frame = MediaUtils.captureSurfaceFrame(surface, format.width, format.height, rotationDegrees);
        }

        // The last resort decodes the frame at timeUs from the path, passing the encrypt index so
        // that encrypted files can be read.
        if (frame == null) {
            frame = MediaUtils.getVideoFrame(path, timeUs, params.context, params.encryptIndex);
        }
        return frame;
    }

    /**
     * Despite the parameter name, this mutes by volume: true saves the current volume and sets 0,
     * false restores it.
     */
    @Override
    public void setAutoPlay(boolean muted) {
        if (player != null) {
            if (muted) {
                savedVolume = player.getVolume();
                player.setVolume(0.0f);
            } else {
                // For example, muting at volume 0.6 saves 0.6, and unmuting restores 0.6. Muting
                // twice saves 0.0 the second time, so the next unmute falls back to 1.0.
                player.setVolume(savedVolume > 0 ? savedVolume : 1.0f);
            }
        }
    }

    /**
     * Reads the flag from the config factory, not from the player's repeat mode set by setLooping.
     */
    @Override
    public boolean isLooping() {
        return params.factory != null && params.factory.isLooping();
    }

    @Override
    public void setLooping(boolean isLooping) {
        Logger2.logInfo("QT_ExoMediaPlayer", "isLooping=" + isLooping);
        if (player != null) {
            // 1 and 0 are ExoPlayer's REPEAT_MODE_ONE and REPEAT_MODE_OFF, so looping repeats the
            // current item.
            player.setRepeatMode(isLooping ? 1 : 0);
        }
    }

    /**
     * onCodecSizeChanged and onCodecStarted call this listener without a null check, so it must be
     * set before either can run.
     */
    @Override
    public void setConfig(Player.StateListener listener) {
        stateListener = listener;
    }

    public void setPositionUs(long time) {
        if (player != null) {
            // ExoPlayer 2.19 has no renderer position setter (fork-only setPositionUs); nothing to pass it to.
        }
    }

    /**
     * Only a non-null index replaces params.encryptIndex. setDataSource and createSource read it,
     * so it has to be in place before setDataSource.
     */
    public void configureEncryption(boolean encrypt, EncryptIndex encryptIndex) {
        if (player != null) {
            // The fork player kept an "encrypted" flag; 2.19 has none (the index reaches the source below).
        }
        if (encryptIndex != null) {
            params.encryptIndex = encryptIndex;
        }
    }

    /**
     * Stops the player but keeps the mediaSource field, so a later setMuted can prepare the same
     * source again.
     */
    public void releaseMediaSource() {
        if (mediaSource != null) {
            // 2.19 releases a source only through the player that prepared it.
            player.stop();
        }
    }

    /**
     * Releases the extractors of the latest factory only; other factories in sources are not
     * touched.
     */
    public final void releaseSubtitles() {
        if (sourceWrapper == null) {
            return;
        }
        Extractor[] subtitleRenderers = sourceWrapper.getRenderers();
        if (subtitleRenderers != null) {
            for (Extractor subtitleRenderer : subtitleRenderers) {
                if (subtitleRenderer != null) {
                    subtitleRenderer.release();
                }
            }
        }
    }

    /**
     * Returns early without a current factory, and otherwise walks every factory in sources.
     * setDataSource creates that list before calling createSource.
     */
    public void resumeSubtitles() {
        if (sourceWrapper == null) {
            return;
        }
        for (int i = 0; i < sources.size(); i++) {
            Extractor[] subtitleRenderers = sources.get(i) != null ? sources.get(i).getRenderers() : null;
            if (subtitleRenderers != null) {
                for (Extractor subtitleRenderer : subtitleRenderers) {
                    if (subtitleRenderer != null) {
                        // The fork's subtitle extractors resumed here; a 2.19 Extractor has no resume.
                    }
                }
            }
        }
    }

    /**
     * True only while the latest factory reports isReady2().
     */
    public boolean hasActiveSource() {
        return sourceWrapper != null && sourceWrapper.isReady2();
    }

    /**
     * Null before a video track has been selected, and for audio-only media.
     */
    public Format getCurrentFormat() {
        return player != null ? player.getVideoFormat() : null;
    }

    /**
     * The value passed as the first argument of onTrackChanged in onTracksChanged.
     */
    public boolean isAudioTrackEnabled() {
        return trackSelection.isBuffering();
    }

    /**
     * These getters delegate to metadataHelper and return null (or 0) once release3 has cleared
     * it.
     */
    @Override
    public List<TrackMetadata> getTracks() throws Exception {
        return metadataHelper != null ? metadataHelper.getTrackMetadata() : null;
    }

    @Override
    public List<FormatMetadata> getFormats() throws Exception {
        return metadataHelper != null ? metadataHelper.getFormatMetadata() : null;
    }

    /**
     * Always null, so callers must handle a null list.
     */
    @Override
    public List<Attachment> getAttachments() {
        // 2.19 exposes no container attachments (the fork's Matroska fonts).
        return null;
    }

    @Override
    public Object requestFrame(int maxRetry, int timeoutMs, boolean includeBitmap) throws Exception {
        return metadataHelper != null ? metadataHelper.getFrame(maxRetry, timeoutMs, includeBitmap) : null;
    }

    /**
     * The index of the current item in the player's playlist; one prepared source, merged or not,
     * is a single item, so this is 0.
     */
    @Override
    public int getSelectedTrack() {
        return player != null ? player.getCurrentMediaItemIndex() : 0;
    }

    @Override
    public String getUrl() throws Exception {
        return metadataHelper != null ? metadataHelper.getUrl() : null;
    }

    @Override
    public String getTitle() throws Exception {
        // Returns the format name reported by the metadata provider.
        return metadataHelper != null ? metadataHelper.getFormatName() : null;
    }

    @Override
    public int getVolume() {
        // Returns the metadata provider's stream count, or 0 without a provider.
        return metadataHelper != null ? metadataHelper.getStreamCount() : 0;
    }

    @Override
    public void setSurfaceView(@Nullable SurfaceView surfaceView) {
        // Does not update the surface field, so captureBitmap cannot capture from this view's
        // Surface.
        player.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setTracks(List<TrackMetadata> metadata) {
        // Posts the list so that the config factory hears of it on the handler thread.
        params.handler.post(() -> dispatchTrackMetadata(metadata));
    }

    public void onStatistics(long downloadRate, long sysMemory, long appMemory, long current, int count) {
        if (eventListener != null) {
            eventListener.onStatistics(downloadRate, sysMemory, appMemory, current, count);
        }
    }

    @Override
    public void setEncryptIndexListener(Player.EncryptIndexListener encryptIndexListener) {
        this.encryptIndexListener = encryptIndexListener;
    }

    @Override
    public void setExtraInfoListener(Player.ExtraInfoListener extraInfoListener) {
        this.extraInfoListener = extraInfoListener;
    }

    @Override
    public void setPositionListener(Player.PositionListener cacheListener) {
        // Forwards the listener to the bandwidth monitor, which reports through it.
        if (cacheHelper != null) {
            cacheHelper.setListener(cacheListener);
        }
    }

    public void notifyPlaybackStarted() {
        if (params != null && params.factory != null) {
            params.factory.onRenderStart();
        }
    }

    public void notifyPlaybackStopped() {
        if (params != null && params.factory != null) {
            params.factory.onEnd();
        }
    }

    @Override
    public boolean isSourceSupported(String trackId) {
        // switchAudioTrack also uses this call to apply the track it picked.
        return trackSelection.isMimeSupported(trackId);
    }

    @Override
    public boolean isFormatSupported(String trackId) {
        // Marks selection as done before asking, so ensureTrackSelection will no longer send its
        // default request.
        trackSelectionDone = true;
        return trackSelection.isSchemeAllowed(trackId);
    }

    /**
     * Prefers the player's current video format. Before one exists, it scans the current track
     * groups for the first video format, so info is available before playback starts.
     */
    @Override
    public TrackFormat getMediaInfo() {
        TrackMeta rendererInfo = null; // 2.19 reports no codec info (fork-only getVideoCodecInfo)
        Format videoFormat = player.getVideoFormat();
        if (videoFormat == null) {
            TrackGroupArray trackGroup = player.getCurrentTrackGroups();
            if (trackGroup != null && trackGroup.length > 0) {
                videoFormat = findFormat(trackGroup, true);
            }
        }
        return TrackFormat.fromFormat(videoFormat, rendererInfo);
    }

    @Override
    public TrackGroup2 getMediaState() {
        return trackSelection.getTrackState();
    }

    /**
     * Same fallback as getMediaInfo, looking for the first audio format instead.
     */
    @Override
    public TrackFormat getTrackFormat() {
        TrackMeta rendererInfo = null; // 2.19 reports no codec info (fork-only getAudioCodecInfo)
        Format audioFormat = player.getAudioFormat();
        if (audioFormat == null) {
            TrackGroupArray trackGroup = player.getCurrentTrackGroups();
            if (trackGroup != null && trackGroup.length > 0) {
                audioFormat = findFormat(trackGroup, false);
            }
        }
        return TrackFormat.fromFormat(audioFormat, rendererInfo);
    }

    /**
     * Returns the first match in group order, then format order, or null when nothing matches. For
     * groups [aac] and [avc, hevc] with isVideo true, the result is avc. A null sampleMimeType
     * matches neither kind.
     */
    private Format findFormat(TrackGroupArray trackGroup, boolean isVideo) {
        Format result = null;
        for (int groupIndex = 0; groupIndex < trackGroup.length; groupIndex++) {
            TrackGroup group = trackGroup.get(groupIndex);
            if (group != null && group.length > 0) {
                for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                    Format format = group.getFormat(formatIndex);
                    boolean match = isVideo ? MimeTypes.isVideo(format.sampleMimeType) : MimeTypes.isAudio(format.sampleMimeType);
                    if (match) {
                        result = format;
                        break;
                    }
                }
            }
            if (result != null) {
                // Leaves the outer loop once the inner loop found a match.
                break;
            }
        }
        return result;
    }

    /**
     * Called from onRenderedFirstFrame. When no isFormatSupported call has happened by then, it
     * sends the default "00" request once.
     */
    public final void ensureTrackSelection() {
        if (!trackSelectionDone) {
            trackSelection.isSchemeAllowed("00");
            trackSelectionDone = true;
        }
    }

    @Override
    public void logInfo(String TAG, String msg) {
        Logger2.logInfo(TAG, msg);
    }

    @Override
    public void logDebug(String TAG, String msg) {
        // Debug messages go to Logger2 at error level, and logTrace drops its message.
        Logger2.logError(TAG, msg);
    }

    @Override
    public void logException(String TAG, Throwable t) {
        Logger2.logException(TAG, t);
    }

    @Override
    public void logWarning(String TAG, String msg) {
        Logger2.logWarning(TAG, msg);
    }

    @Override
    public void logTrace(String TAG, String msg) {

    }

    /**
     * Collects the current track and every tried title, then picks the first enabled entry not yet
     * tried. For titles "1","2","3" with current 1, it picks "2"; the next call from 2 picks "3";
     * the third call from 3 finds nothing and returns false. Needs at least two entries.
     */
    public boolean switchAudioTrack() {
        int currentTrack = trackSelection.getWidth();
        Log.i("QT_ExoMediaPlayer", "try to change audiotrack = " + currentTrack);
        TrackGroup2 trackGroup = trackSelection.getMediaFormat();
        if (trackGroup != null && trackGroup.extraItems != null && trackGroup.extraItems.size() >= 2) {
            if (selectedTracks == null) {
                selectedTracks = new ArrayList<>(trackGroup.extraItems.size());
            }
            // The current track is stored as its number in text, so it is only excluded when entry
            // titles use that same text.
            selectedTracks.add(String.valueOf(currentTrack));
            String nextTrack = null;
            int index = 0;
            while (index < trackGroup.extraItems.size()) {
                TrackEntry entry = trackGroup.extraItems.get(index);
                if (entry == null || !entry.enabled || selectedTracks.contains(entry.title)) {
                    index++;
                } else {
                    nextTrack = entry.title;
                    break;
                }
            }
            if (TextUtils.isEmpty(nextTrack)) {
                return false;
            }
            selectedTracks.add(nextTrack);
            Log.i("QT_ExoMediaPlayer", "try to change audiotrack succ = " + nextTrack);
            // Applies the choice through the same call as isSourceSupported and returns its
            // result.
            return trackSelection.isMimeSupported(nextTrack);
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void setUrl(String url) {
        if (params.factory != null) {
            params.factory.onSourceSet(url);
        }
    }

    /**
     * Builds no source: the string only goes to the factory's onLoadFailed.
     */
    @Override
    public void setDataSource(String dataSource) {
        if (params.factory != null) {
            params.factory.onLoadFailed(dataSource);
        }
    }

    /**
     * A single local or content URI with an encrypt index whose audio part is longer than zero
     * becomes a merged pair: the URI with the video suffix text and the URI with the audio suffix
     * text. Otherwise one URI becomes one source and several become a merged source.
     */
    @Override
    public void setDataSource(Uri[] uris, Map<String, String> headers) {
        if (sources == null) {
            sources = new ArrayList<>();
        }
        if (uris.length == 1 && (UriUtils.isLocalFile(uris[0]) || UriUtils.isContentScheme(uris[0].getScheme()))) {
            // Encrypted files with a separate audio part are played as merged video and audio sources
            if (params.encryptIndex != null && params.encryptIndex.getAudioAddLen() > 0) {
                mediaSource = createMergedSource(new Uri[]{Uri.parse(uris[0].toString() + ".ENCRYPT_VIDEO_SUFFIX"),
                        Uri.parse(uris[0].toString() + ".ENCRYPT_AUDIO_SUFFIX")}, headers);
                return;
            }
        }
        // Only sets mediaSource; playback starts after setMuted prepares it.
        mediaSource = uris.length == 1 ? createSource(uris[0], headers) : createMergedSource(uris, headers);
    }

    @Override
    public void setCompletionListener(Player.CompletionListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setStartListener(Player.StartListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void setInfoListener(Player.InfoListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    /**
     * Detaches whatever video output the player has, but keeps textureView and surface as they
     * were.
     */
    @Override
    public void releaseTexture() {
        Logger2.logWarning("QT_ExoMediaPlayer", "releaseTexture");
        if (player != null) {
            player.clearVideoSurface();
        }
    }

    /**
     * Each factory takes the listener and delegate values current at this moment. Listeners set
     * after setDataSource reach this adapter's fields but not factories that were already built.
     */
    public final com.google.android.exoplayer2.source.MediaSource createSource(Uri path, Map<String, String> headers) {
        sourceWrapper = new MediaSourceFactory(params.context);
        sourceWrapper.setListener(encryptIndexListener);
        sourceWrapper.setEventListener(eventListener);
        sourceWrapper.setDelegate(this);
        sourceWrapper.setEncryptIndex(params.encryptIndex);
        sourceWrapper.setLoadListener(params.loadControl);
        if (sources != null) {
            sources.add(sourceWrapper);
        }
        // The factory builds the ExoPlayer source from the path, headers, configured URL and proxy
        // flag.
        return sourceWrapper.createMediaSource(params.context, path, headers, params.url, params.proxyEnabled);
    }

    /**
     * Builds one factory and source per path, so sourceWrapper ends up as the last path's factory.
     * Only that factory gets setEnableCache: true for one path, false for two or more.
     */
    public final com.google.android.exoplayer2.source.MediaSource createMergedSource(Uri[] paths, Map<String, String> headers) {
        com.google.android.exoplayer2.source.MediaSource[] mediaSources = new com.google.android.exoplayer2.source.MediaSource[paths.length];
        for (int i = 0; i < paths.length; i++) {
            mediaSources[i] = createSource(paths[i], headers);
        }
        if (sourceWrapper != null) {
            sourceWrapper.setEnableCache(paths.length == 1);
        }
        return new MergingMediaSource(mediaSources);
    }

    /**
     * The mode uses DefaultRenderersFactory's constants: disabled decoding gives 0 (off);
     * otherwise coreType 1004 gives 1 (on) and any other type gives 2 (prefer extensions).
     */
    public final DefaultRenderersFactory createRenderersFactory(boolean enableDecode, String[] customCodecs, int coreType, MediaPlayer2 listener) {
        int extensionMode = enableDecode ? (coreType == 1004 ? 1 : 2) : 0;
        // The fork's custom codec list and codec listener have no counterpart on DefaultRenderersFactory.
        return new DefaultRenderersFactory(params.context) {
            // Adds the project's text renderer to the list before ExoPlayer's own text renderers.
            @Override
            protected void buildTextRenderers(android.content.Context context, com.google.android.exoplayer2.text.TextOutput output,
                    android.os.Looper outputLooper, int extensionRendererMode, ArrayList<com.google.android.exoplayer2.Renderer> out) {
                // The project's text renderer (renderer type 3) comes first; ExoPlayer's takes what it declines.
                out.add(new app.subtitle6.SubtitleTextRenderer(context, new app.subtitle6.RenderCallback() {
                    @Override
                    public void attachRenderers(List<app.subtitle6.ContentDataSource> cues) {
                        // Only cues with text are converted, and only their text is kept, so
                        // styling from this renderer is lost before it reaches onCues.
                        List<com.google.android.exoplayer2.text.Cue> converted = new ArrayList<>();
                        for (app.subtitle6.ContentDataSource cue : cues) {
                            if (cue.text != null) {
                                converted.add(new com.google.android.exoplayer2.text.Cue.Builder().setText(cue.text).build());
                            }
                        }
                        // Sends the converted cues through the same path as ExoPlayer's own cues,
                        // so listeners see one subtitle stream.
                        onCues(converted);
                    }

                    @Override
                    public void submitOverlay2(image.ImageOutput.ImageBuffer buffer) {
                        // Image subtitles go to the EGL overlay, which this adapter does not set up.
                    }
                }, outputLooper, listener, null));
                // The library's text renderers are added after the project's.
                super.buildTextRenderers(context, output, outputLooper, extensionRendererMode, out);
            }
        }.setExtensionRendererMode(extensionMode);
    }

    @Override
    public void start() {
        // Only sets playWhenReady; nothing plays until setMuted has prepared a source.
        this.player.setPlayWhenReady(true);
    }

    public void onRecovered() {
        if (eventListener != null) {
            eventListener.onRecovered();
        }
    }

    @Override
    public void pause() {
        this.player.setPlayWhenReady(false);
    }

    public void onStall() {
        if (eventListener != null) {
            eventListener.onStall();
        }
    }

    /**
     * Stops without clearing mediaSource, so a later setMuted can prepare it again.
     */
    @Override
    public void reset() {
        this.player.stop();
    }

    /**
     * The helpers are released before the player, and the player cannot be used afterwards.
     */
    @Override
    public void release() {
        if (metadataHelper != null) {
            metadataHelper.release();
        }
        if (progressHandler != null) {
            progressHandler.cancel();
        }
        if (cacheHelper != null) {
            cacheHelper.stop();
        }
        player.release();
    }

    @Override
    public void release3() {
        // Releases only the metadata provider; the player keeps running.
        if (metadataHelper != null) {
            metadataHelper.release();
            metadataHelper = null;
        }
    }

    @Override
    public boolean isPlaying2() {
        // These state queries read the config factory and give false without one.
        return params.factory != null && params.factory.isPrepared2();
    }

    @Override
    public boolean isStalled() {
        return params.factory != null && params.factory.isSkipping();
    }

    @Override
    public boolean isSeekable() {
        return params.factory != null && params.factory.isDrmEnabled();
    }

    @Override
    public void setFrameListener(Player.FrameListener startListener) {
        this.startListener = startListener;
    }

    /**
     * The listener goes to progressHandler when it exists; otherwise onBufferedProgress calls it
     * directly.
     */
    @Override
    public void setBufferUpdateListener(Player.PrepareListener bufferingListener) {
        this.bufferingListener = bufferingListener;
        if (progressHandler != null) {
            progressHandler.setListener(bufferingListener);
        }
    }

    @Override
    public void setEventListener(Player.PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public boolean supportsBufferingProgress() {
        return true;
    }

    /**
     * The capture runs on a TaskExecutor task, and the event listener gets the bitmap there. The
     * bitmap is null when all three capture paths fail.
     */
    @Override
    public void setPlayOffset(String path, long timeUs) {
        // ExoPlayer answers only on its own thread (it throws on the task's): the format is read here.
        Format format = player != null ? player.getVideoFormat() : null;
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                Bitmap bitmap = captureBitmap(path, timeUs, format);
                if (eventListener != null) {
                    eventListener.onSnapshot(bitmap);
                }
            }
        });
    }

    @Override
    public void releaseDisplay() {
        Logger2.logInfo("QT_ExoMediaPlayer", "releaseDisplay");
        // Same effect as releaseTexture.
        player.clearVideoSurface();
    }

    @Override
    public void setSubtitleSurface(SurfaceHolder holder) {
        // The subtitle-surface callbacks below only log.
        Logger2.logInfo("QT_ExoMediaPlayer", "subtitleSurfaceCreated");
        // Subtitle surfaces were a fork renderer feature; ExoPlayer 2.19 renders text through Player.Listener.onCues.
    }

    @Override
    public void onSubtitleSurfaceChanged(SurfaceHolder holder, int width, int height) {
        Logger2.logInfo("QT_ExoMediaPlayer", "subtitleSurfaceChanged w=" + width + " h=" + height);

    }

    @Override
    public void releaseSubtitleSurface(SurfaceHolder holder) {
        Logger2.logInfo("QT_ExoMediaPlayer", "subtitleSurfaceDestroyed");

    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        Logger2.logInfo("QT_ExoMediaPlayer", "setDisplay");
        // The holder must not be null. Its Surface is kept for captureBitmap.
        player.setVideoSurfaceHolder(surfaceHolder);
        surface = surfaceHolder.getSurface();
    }

    @Override
    public void setSurface(Surface surface) {
        Logger2.logInfo("QT_ExoMediaPlayer", "setSurface");
        // The player gets this Surface, but the surface field used by captureBitmap stays
        // unchanged.
        player.setVideoSurface(surface);
    }

    @Override
    public void setTextureView(TextureView textureView) {
        Logger2.logInfo("QT_ExoMediaPlayer", "setVideoTextureView textureView=" + textureView);
        // Kept for captureBitmap and for the rotation check in getVideoWidth and getVideoHeight.
        this.textureView = textureView;
        player.setVideoTextureView(textureView);
    }

    @Override
    public boolean isReady() {
        // Reports the factory's live flag; false without a factory.
        return params.factory != null && params.factory.isLive();
    }

    @Override
    public int getBufferPercent() {
        if (params.factory != null) {
            return params.factory.getBufferState();
        }
        return 0;
    }

    /**
     * The session id goes to the FrameListener held in startListener. The READY handling below
     * also calls this on the first ready state.
     */
    @Override
    public void onAudioSessionIdChanged(int value) {
        if (startListener != null) {
            startListener.onFrame(value);
        }
    }

    /**
     * ExoPlayer states 2 and 3 are BUFFERING and READY. Playing means being in either one with
     * playWhenReady set, so buffering while asked to play counts as playing.
     */
    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return state > 1 && state < 4 && player.getPlayWhenReady();
    }

    /**
     * Without progressHandler, the progress is truncated to an int for the listener; 42.7 becomes
     * 42.
     */
    public void onBufferedProgress(float progress) {
        if (progressHandler != null) {
            progressHandler.updateBufferedProgress(progress);
        } else if (bufferingListener != null) {
            bufferingListener.onPrepareError(this, (int) progress);
        }
    }

    public void setMode(int i) {
        // Modes 5, 4 and 2 release the current factory's extractors and stop the player; any other
        // mode does nothing.
        if (i == 5 || i == 4 || i == 2) {
            releaseSubtitles();
            releaseMediaSource();
        }
    }

    @Override
    public void setSpeed(float speed) {
        Logger2.logInfo("QT_ExoMediaPlayer", "setPlaySpeed=" + speed);
        // Zero or negative speeds are ignored. The single-argument PlaybackParameters leaves pitch
        // at 1.
        if (player != null && speed > 0f) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void seekTo(int msec) {
        Logger2.logInfo("QT_ExoMediaPlayer", "seekTo mSeekHandler msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        // The seek parameters stay on the player, so this exact mode also applies to later seeks
        // until setProgress changes it.
        this.player.setSeekParameters(SeekParameters.EXACT);
        seekInternal(msec);
    }

    public FrameSource getFrameSource() {
        // Always null.
        return null;
    }

    @Override
    public void setProgress(int msec) {
        Logger2.logInfo("QT_ExoMediaPlayer", "fastSeekTo msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        // Seeks to the nearest sync frame, which is faster but less precise than seekTo.
        this.player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        seekInternal(msec);
    }

    @Override
    public void setMuted(boolean keepPosition) {
        Logger2.logInfo("QT_ExoMediaPlayer", "prepareAsync");
        // Clearing the flag lets the next READY state fire prepare() and report the audio session
        // again.
        preparedNotified = false;
        // mediaSource must have been built by setDataSource first. keepPosition false resets
        // playback to the source's default position.
        this.player.prepare(mediaSource, !keepPosition, true);
    }

    @Override
    public int getPlayerType() {
        // With no codec yet the configured core type is kept; codec type 17 maps to 1004, anything
        // else to 1008. ExoPlayer 2.19 reports no codec info (fork-only getVideoCodecInfo), so the
        // configured type stands.
        return params.coreType;
    }

    public void setRenderingFirstFrame(boolean pending) {
        pendingFirstFrame = pending;
        // Also called by onAudioRenderFirstFrame through pendingFirstFrame.
        setAudioFirstFrameEnabled(pending);
    }

    public final void setAudioFirstFrameEnabled(boolean state) {
        if (player != null) {
            // No audio-first-frame switch in 2.19 (fork-only).
        }
    }

    @Override
    public void setVolume(int type, float volume) {
        if (player != null) {
            // Sets ExoPlayer's aux effect info, using type as the effect id and volume as its send
            // level, rather than the playback volume.
            player.setAuxEffectInfo(new AuxEffectInfo(type, volume));
        }
    }

    @Override
    public void setStreamType(int mode) {
        // Stream type: 2.19 takes audio attributes instead of a stream type (fork setRenderMode had none either).
    }

    public void setAudioDelay(long audioDelayUs) {
        if (player != null) {
            // No audio delay setter in 2.19 (fork-only).
        }
    }

    /**
     * For rotation 90 or 270 the sides are swapped when API is 21 or higher or a TextureView is
     * set: a 1920x1080 format rotated 90 gives width 1080 and height 1920. Without a video format
     * the result is 0.
     */
    @Override
    public int getVideoWidth() {
        Format format = player.getVideoFormat();
        if (format != null) {
            int width = format.width;
            if (Build.VERSION.SDK_INT >= 21 || textureView != null) {
                if (format.rotationDegrees == 90 || format.rotationDegrees == 270) {
                    width = format.height;
                }
            }
            return width;
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        Format format = player.getVideoFormat();
        if (format != null) {
            int height = format.height;
            if (Build.VERSION.SDK_INT >= 21 || textureView != null) {
                if (format.rotationDegrees == 90 || format.rotationDegrees == 270) {
                    height = format.width;
                }
            }
            return height;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // An unknown duration is negative and reported as 0. Durations above Integer.MAX_VALUE ms,
        // about 24.8 days, wrap when cast to int.
        long duration = this.player.getDuration();
        return duration < 0 ? 0 : (int) duration;
    }

    /**
     * A negative position from the player is reported as 0; positions are cut to int milliseconds.
     * ExoPlayer 2.19 is read on its own thread only (the fork allowed any): another thread (the
     * subtitle cue thread) is handed the position read there, or 0 when interrupted.
     */
    @Override
    public int getCurrentPosition() {
        // params.handler runs on the looper the player was built with, so the posted task
        // re-enters this method on the direct branch.
        if (android.os.Looper.myLooper() != this.player.getApplicationLooper()) {
            java.util.concurrent.FutureTask<Integer> read = new java.util.concurrent.FutureTask<>(this::getCurrentPosition);
            this.params.handler.post(read);
            try {
                // Blocks the calling thread until the handler thread has run the read.
                return read.get();
            } catch (Exception e) {
                return 0;
            }
        }
        long currentPosition = this.player.getCurrentPosition();
        if (currentPosition < 0) {
            return 0;
        }
        return (int) currentPosition;
    }

    @Override
    public int getAudioTrack() {
        // Despite the name, this returns the player's audio session id, or 0 without a player.
        return this.player != null ? this.player.getAudioSessionId() : 0;
    }

    @Override
    public long getBitrate() {
        // Reads the same singleton meter the player was built with, so the estimate reflects this
        // player's transfers and any others that use it.
        return player != null ? DefaultBandwidthMeter.getSingletonInstance(params.context).getBitrateEstimate() : 0L;
    }

    @Override
    public int getBufferPercentage() {
        // The player's buffered percentage, from 0 to 100.
        return this.player.getBufferedPercentage();
    }

    @Override
    public int getBufferingProgress() {
        // 0 when progress tracking is off, which is when autoPlay was not set.
        return progressHandler != null ? progressHandler.getProgressValue() : 0;
    }

    @Override
    public void setScreenOn(boolean enabled) {
    }

    /**
     * If the event listener does not consume event 4 and the media is audio only, the subtitle
     * extractors are resumed. Playback start is applied only when setRenderingFirstFrame asked for
     * it.
     */
    public void onAudioRenderFirstFrame() {
        if (eventListener != null && !eventListener.onCustomEvent(this, 4, 0)) {
            if (player != null && player.getAudioFormat() != null && player.getVideoFormat() == null) {
                resumeSubtitles();
            }
        }
        if (pendingFirstFrame) {
            Logger2.logWarning("QT_ExoMediaPlayer", "onAudioRenderFirstFrame...");
            applyPlaybackStart();
        }
    }

    public void onCodecSizeChanged(int first, int second) {
        // Requires stateListener to be set, because there is no null check here or in
        // onCodecStarted.
        stateListener.onSurfaceChanged(first, second);
    }

    public void onCodecStarted() {
        stateListener.onSurfaceCreated();
    }

    /**
     * The order matters: first the custom event and subtitle resume, then the default track
     * selection, then the seek state update, and last the progress handler's first-frame notice.
     */
    @Override
    public void onRenderedFirstFrame() {
        Logger2.logWarning("QT_ExoMediaPlayer", "onRenderedFirstFrame");
        if (eventListener != null && !eventListener.onCustomEvent(this, Player.DEFAULT_TYPE, 0)) {
            if (player != null && player.getVideoFormat() != null) {
                resumeSubtitles();
            }
        }
        ensureTrackSelection();
        applyPlaybackStart();
        if (progressHandler != null) {
            progressHandler.onFirstFrameRendered();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // videoSizeChangedListener must be set before the first size arrives, since it is called
        // without a check. The unapplied rotation is passed through.
        videoSizeChangedListener.onVideoSizeChanged(this, videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees);
    }

    /**
     * Records the current position. An active state becomes STATE_PAUSED, so onPlayerError skips
     * its retry for an error that comes while paused.
     */
    public final void applyPlaybackStart() {
        seekState.setPosition(getCurrentPosition());
        if (seekState.getState() == PlaybackState.STATE_ACTIVE) {
            seekState.setState(PlaybackState.STATE_PAUSED);
        }
    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        // Null or empty lists are dropped, so listeners only ever get non-empty batches.
        if (cues == null || cues.isEmpty()) {
            return;
        }
        List<Cue> converted = new ArrayList<>();
        for (com.google.android.exoplayer2.text.Cue cue : cues) {
            // Copies each ExoPlayer cue field by field, in the order of the app Cue constructor,
            // including bitmap and window colour data.
            converted.add(new Cue(cue.text, cue.textAlignment, cue.bitmap, cue.line, cue.lineType, cue.lineAnchor, cue.position,
                    cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size, cue.bitmapHeight, cue.windowColorSet, cue.windowColor));
        }
        if (eventListener != null) {
            eventListener.onSubtitles(converted);
        }
    }

    public void onMutedChanged(boolean muted) {
        if (eventListener != null) {
            eventListener.onMutedChanged(muted);
        }
    }

    public void mimeTypeUnSupport(String mime) {
        if (eventListener != null) {
            eventListener.mimeTypeUnSupport(mime);
        }
    }

    public void hardCodecUnSupport(int errorCode, String msg) {
        if (eventListener != null) {
            eventListener.hardCodecUnSupport(errorCode, msg);
        }
    }

    public void onDisableAudio(String msg) {
        if (eventListener != null) {
            eventListener.onDisableAudio(msg);
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Tells the event listener about the change while a track selection is loading. The source's
     * renderers get nothing: a 2.19 Extractor takes no audio or subtitle choice.
     */
    @Override
    public void onTracksChanged(Tracks trackSelections) {
        // Reports only while the track provider is loading. The three arguments are evaluated in
        // order, and the last one, updateCoreType, may write params.coreType.
        if (eventListener != null && trackSelection.isLoading()) {
            eventListener.onTrackChanged(isAudioTrackEnabled(), getMediaState(), updateCoreType());
        }
        if (sourceWrapper != null && trackSelections != null) {
            Extractor[] subtitleRenderers = sourceWrapper.getRenderers();
            if (subtitleRenderers != null && subtitleRenderers.length > 0) {
                for (Extractor renderer : subtitleRenderers) {
                    // The fork's subtitle extractors took the audio and subtitle choice here; a 2.19 Extractor takes none.
                }
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        // The cast assumes the error is an ExoPlaybackException.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        int errCode;
        // Errors are ignored completely while the factory reports state 6.
        if (params.factory != null && params.factory.getCurrState() == 6) {
            return;
        }
        if (progressHandler != null) {
            progressHandler.reset();
        }
        // Retry once from the last known position before reporting the error
        if (seekState.getState() == PlaybackState.STATE_ACTIVE && seekState.getPosition() >= 0) {
            player.seekTo(seekState.getPosition());
            seekState.setState(PlaybackState.STATE_NONE);
            seekState.setPosition(PlaybackState.NO_POSITION);
            return;
        }
        String exceptionInfo = "";
        int extra = error.rendererIndex;
        int type = error.type;
        // Types 0, 1 and 2 are ExoPlaybackException's source, renderer and unexpected errors. Any
        // type without a case, 3 included, leaves exceptionInfo empty.
        switch (type) {
            case 0:
                error.getSourceException().printStackTrace();
                exceptionInfo = Logger2.stackTraceToString(error.getSourceException());
                // For an HTTP status error the status code replaces the renderer index as the
                // extra value: a 404 response reports extra 404.
                if (error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                    extra = ((HttpDataSource.InvalidResponseCodeException) error.getSourceException()).responseCode;
                }
                break;
            case 1:
                error.getRendererException().printStackTrace();
                exceptionInfo = Logger2.stackTraceToString(error.getRendererException());
                break;
            case 2:
                exceptionInfo = "unexpected exception!";
                try {
                    exceptionInfo = Logger2.stackTraceToString(error.getUnexpectedException());
                } catch (Exception ignored) {

                }
                break;
            case 5:
                error.printStackTrace();
                exceptionInfo = Logger2.stackTraceToString(error);
                break;
            case 4:
                error.printStackTrace();
                exceptionInfo = Logger2.stackTraceToString(error);
                break;
        }
        // The error code is derived from the stack trace text. Types without a case pass an empty
        // string.
        errCode = ErrorCodes.getErrorCode(exceptionInfo);
        Logger2.logError("QT_ExoMediaPlayer", "onPlayerError type=" + error.type + ", rendererIndex=" + error.rendererIndex + ", extra=" + extra + ", errCode=" + errCode + ", msg=" + exceptionInfo);
        // extraInfoListener has no null check, so it must be set before any error that is not
        // retried.
        extraInfoListener.onExtraInfo(this, type, extra, exceptionInfo, errCode);
    }

    /**
     * ExoPlayer calls this when either playWhenReady or the state changes, so 701 or 702 can
     * repeat for one state. For example, pausing while READY sends 702 again.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        int percent;
        int event;
        switch (state) {
            case 2:
                // The buffering percentage goes out with event 701. progressHandler is told even
                // when no event listener is set, and then the method returns.
                percent = player.getBufferedPercentage();
                if (progressHandler != null) {
                    progressHandler.onBufferingStart();
                }
                if (eventListener != null) {
                    event = 701;
                } else {
                    return;
                }
                break;
            case 3:
                // The fork's renderers reported preparation through prepare(); in ExoPlayer 2.19
                // the first ready state is that moment.
                if (!preparedNotified) {
                    // Set before the calls below, so they run only once per setMuted.
                    preparedNotified = true;
                    // The fork reported its audio session as its audio renderer started; ExoPlayer
                    // 2.19 tells it only when it is set, so it is reported here.
                    onAudioSessionIdChanged(player.getAudioSessionId());
                    prepare();
                }
                percent = player.getBufferedPercentage();
                if (progressHandler != null) {
                    progressHandler.onBufferingEnd();
                }
                if (eventListener != null) {
                    event = 702;
                } else {
                    return;
                }

                break;
            case 4:
                // Ended playback goes to the ReadyListener held in completionListener, which must
                // be set because it is not checked.
                completionListener.onReady(this);
                return;
            default:
                // IDLE and any other state are ignored.
                return;
        }
        // Reached only for buffering or ready with an event listener, sending the event code with
        // the buffered percentage.
        eventListener.onCustomEvent(this, event, percent);
    }

    @Override
    public void prepare() {
        // Tells the StartListener that preparation is done; onPlayerStateChanged calls this on the
        // first ready state.
        if (readyListener != null) {
            readyListener.onStart(this);
        }
    }

    public void onVideoFormatPrepared(Format format) {
        if (eventListener != null) {
            eventListener.onVideoFormatPrepared(format);
        }
    }

    public void onTransferInitializing(AnalyticsListener.EventTime eventTime, DataSource dataSource, DataSpec dataSpec, boolean isNetwork) {
        if (eventListener != null) {
            // Only whether the transfer is over the network is passed on.
            eventListener.onLoadingChange(isNetwork);
        }
    }

    /**
     * Each transferred chunk is counted by the bandwidth monitor, added to buffered progress, and
     * reported to the listener, in that order.
     */
    public void onBytesTransferred(AnalyticsListener.EventTime eventTime, DataSource dataSource, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (cacheHelper != null) {
            cacheHelper.addBytes(bytesTransferred);
        }
        if (progressHandler != null) {
            progressHandler.onBytesBuffered(bytesTransferred);
        }
        if (eventListener != null) {
            eventListener.onRenderStateChange(isNetwork, bytesTransferred);
        }
    }

    @Override
    public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
        // Sends onIdle whether loading started or stopped.
        if (eventListener != null) {
            eventListener.onIdle();
        }
    }

    @Override
    public void setOnReadyListener(Player.ReadyListener completionListener) {
        this.completionListener = completionListener;
    }

    public void onSeekEnd() {
        if (eventListener != null) {
            eventListener.onSeekEnd();
        }
    }

    public void onSourceEnd() {
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    public void onSourceStart() {
        if (eventListener != null) {
            eventListener.onFirstFrame();
        }
    }

    public void onSourceReset() {
        if (eventListener != null) {
            eventListener.onSeekStart();
        }
    }

    public void onStatusCode(int code) {
        if (eventListener != null) {
            eventListener.onQualityChange(code);
        }
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int count, long elapsedMs) {
        if (eventListener != null) {
            // The dropped-frame count and elapsed time go to onTimeUpdate.
            eventListener.onTimeUpdate(count, elapsedMs);
        }
    }

    public void onTransferStart(AnalyticsListener.EventTime eventTime, DataSource dataSource, DataSpec dataSpec, boolean isNetwork) {
        if (player.getPlaybackState() == 2) {
            Logger2.logInfo("QT_ExoMediaPlayer", "onTransferStart isNetwork=" + isNetwork);
        }
        // The monitor starts on the first network transfer and not again while it is running.
        if (cacheHelper != null && isNetwork && !cacheHelper.isStarted()) {
            cacheHelper.start();
        }
        if (eventListener != null) {
            // Reports the URI scheme of the transfer, or an empty string when there is no
            // DataSpec.
            eventListener.onPlayStateChange(isNetwork, dataSpec != null ? dataSpec.uri.getScheme() : "");
        }
    }

    public void onException(Exception exception) {
        if (eventListener != null) {
            eventListener.onException(exception);
        }
    }

    public void onDecoderWarning(String message) {
        if (eventListener != null) {
            eventListener.onDecoderWarning(message);
        }
    }

    @Override
    public void setOnPcmDataListener(EventCallback listener) {
        if (listener != null) {
            if (player != null) {
                // The fork player fed PCM to a listener; 2.19 has no such hook.
            }
        }
    }

    public final void seekInternal(int pos) {
        // Negative targets are clamped, so seekTo(-500) at position 12000 seeks to 0 and the
        // factory hears (0, 12000).
        pos = Math.max(pos, 0);
        if (progressHandler != null) {
            progressHandler.onSeek();
        }
        if (seekState.getPosition() >= 0 && seekState.getState() == PlaybackState.STATE_NONE) {
            // Stores the pre-seek position only while the seek state is idle and its position is
            // not negative.
            seekState.setPosition(getCurrentPosition());
        }
        // Read before player.seekTo, so this is still the pre-seek position that the factory gets.
        int currentPosition = getCurrentPosition();
        long pending = pos;
        player.seekTo(pending);
        if (params.factory != null) {
            params.factory.onVideoSizeSet(pos, currentPosition);
        }
        // The target is recorded as pending in the seek state after the player has been told to
        // seek.
        seekState.setPendingPosition(pending);
        // Every factory built so far gets the seek; the single latest factory is used only when
        // the list is null or empty.
        if (sources != null && sources.size() > 0) {
            for (int i = 0; i < sources.size(); i++) {
                if (sources.get(i) != null) {
                    sources.get(i).onSeek(pos);
                }
            }
        } else if (sourceWrapper != null) {
            sourceWrapper.onSeek(pos);
        }
    }

    /**
     * Copies getPlayerType into params.coreType and returns whether the value changed;
     * onTracksChanged passes the result to its listener.
     */
    public final boolean updateCoreType() {
        int coreType = getPlayerType();
        if (params.coreType != coreType) {
            params.coreType = coreType;
            return true;
        }
        return false;
    }

}
