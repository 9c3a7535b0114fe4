/*
 * Builds ExoPlayer media sources for a URI and also acts as the player-facing adapter for
 * encrypted playback. createMediaSource and createSource decide on caching with shouldUseCache;
 * buildMediaSource then picks an HLS or progressive source whose data comes from
 * buildCacheDataSourceFactory and buildDataSourceFactory. The latter stores the IndexProbe that
 * prefetch later uses to read an encrypt index. The remaining interface methods either forward to
 * an optional MediaPlayer2 delegate, report to a PlayerEventListener, or expose fields of the
 * stored EncryptIndex, falling back to 0, false or null when the target is absent.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;
import app.player.Player;
import media.player2.MediaPlayer2;
import media.player2.NoOpPlayer;
import n6.IndexReader;
import device.DeviceUtils;
import device.FileUtils;
import device.Logger2;
import player.listener.PlaybackControl;
import app.media.crypt.VideoIndexUtil;
import datasource.ExternalDataSource;
import wi.PathResolver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class MediaSourceFactory implements MediaPlayer2, PlaybackControl, EncryptIndexProvider {
    /**
     * Replaced on every buildDataSourceFactory call and null until the first one; prefetch
     * dereferences it, so a source must be built before an encrypted prefetch.
     */
    public IndexProbe httpDataSourceFactory;
    public EncryptIndex encryptIndex;
    /**
     * Recreated for each non-HLS source in buildMediaSource; getRenderers reads the latest one.
     */
    public HlsHelper hlsHelper;
    public ExternalDataSource.Factory loadListener;
    /**
     * Set by buildMediaSource; prefetch uses its scheme to skip local sources.
     */
    public Uri uri;
    /**
     * Becomes true once prefetch has run a probe, whether or not an index was found; read by
     * isReady2.
     */
    public boolean keyParsed;
    public boolean enableCache;
    public Player.EncryptIndexListener listener;
    public int sourceType;
    /**
     * Optional sink for playback callbacks; each forwarding method drops the event while it is
     * null.
     */
    public Player.PlayerEventListener eventListener;
    /**
     * Optional inner player; the getters that forward to it return 0, false or null when it is
     * unset.
     */
    public MediaPlayer2 delegate;
    public Context context;


    public MediaSourceFactory(Context context) {
        this.context = context;
    }

    /**
     * Delegates to ExoPlayer's Util.inferContentType, which infers the type from the URI path.
     */
    public static int getUriType(Uri uri) {
        return Util.inferContentType(uri);
    }

    @Override
    public void setRange(long moovSize, long available) {
        Logger2.logWarning("ExoMediaSource", "onMoovReaded moovSize=" + moovSize + "--available=" + available);
        if (delegate != null) {
            delegate.setRange(moovSize, available);
        }
    }

    public void setEncryptIndex(EncryptIndex encryptIndex) {
        this.encryptIndex = encryptIndex;
    }


    @Override
    public boolean isBuffering() {
        return encryptIndex != null;
    }

    @Override
    public String getUrl() throws Exception {
        if (delegate != null) {
            return delegate.getUrl();
        }
        return null;
    }

    @Override
    public void setUrl(String url) {
        if (delegate != null) {
            delegate.setUrl(url);
        }
    }

    @Override
    public int getState() {
        if (delegate != null) {
            return delegate.getVolume();
        }
        return 0;
    }

    public void setListener(Player.EncryptIndexListener listener) {
        this.listener = listener;
    }

    @Override
    public List<TrackMetadata> getTracks() throws Exception {
        if (delegate != null) {
            return delegate.getTracks();
        }
        return null;
    }

    public void setEventListener(Player.PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int getCurrentTrackIndex() {
        return sourceType;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    // Detects an encrypted source from the last 12 characters and loads its index
    @Override
    public boolean prefetch(String mimeType, long duration) {
        if (delegate != null) {
            delegate.prefetch(mimeType, duration);
        }
        // A null uri does not stop the check, so a prefetch before any source is built still
        // inspects the suffix; only a non-network scheme returns early.
        if (uri != null && !FileUtils.isNetworkUrl(uri.getScheme())) {
            return false;
        }
        // Only the last 12 characters matter: for a 20-character value, characters 8 to 19 are
        // compared, and a value of 12 characters or fewer is never matched.
        if (mimeType != null && mimeType.length() > 12) {
            mimeType = mimeType.substring(mimeType.length() - 12);
            if (VideoIndexUtil.isKnownKey(mimeType)) {
                int type;
                byte[] key = null;
                // The special-suffix test takes precedence over the switch, and known tags the
                // switch does not list also fall to type 0.
                if (PathResolver.isSpecialSuffix(mimeType)) {
                    type = 0;
                } else {
                    switch (mimeType) {
                        case "NEMO ENCRYPT":
                            type = 1;
                            break;
                        case "56d3fbd2a209":
                            type = 2;
                            break;
                        case "we31to41get0":
                            type = 4;
                            byte[] keyBytes = IndexReader.readKeyBytes();
                            // Only a key blob longer than 272 bytes yields a key, taken from its
                            // tail: for 300 bytes, indexes 28 to 299 are copied; otherwise key
                            // stays null.
                            if (keyBytes != null && keyBytes.length > 272) {
                                key = new byte[272];
                                System.arraycopy(keyBytes, keyBytes.length - 272, key, 0, 272);
                            }
                            break;
                        default:
                            type = 0;
                            break;
                    }
                }
                // The probed index goes only to the listener; the encryptIndex field is left for
                // setEncryptIndex to fill.
                EncryptIndex encryptIndex = httpDataSourceFactory.probeIndex(duration, type, key);
                if (encryptIndex != null) {
                    if (listener != null) {
                        listener.onEncryptIndex(encryptIndex);
                    }
                }
                // Returns true for any recognised suffix, even when the probe found no index.
                keyParsed = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying2() {
        return delegate != null && delegate.isPlaying2();
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (eventListener != null) {
            eventListener.onSourceLoaded(userAgent);
        }
    }

    @Override
    public int getBufferPercent() {
        if (delegate != null) {
            return delegate.getBufferPercent();
        }
        return 0;
    }

    @Override
    public void stopPlayback() {
        NoOpPlayer.reset(this);
    }

    @Override
    public boolean isSupported(String mimeType) {
        // Uses the same suffix test as prefetch, without its network-scheme check or probing.
        return mimeType != null && mimeType.length() > 12 && VideoIndexUtil.isKnownKey(mimeType.substring(mimeType.length() - 12));
    }

    @Override
    public void release3() {
        if (delegate != null) {
            delegate.release3();
        }
    }

    @Override
    public EncryptIndex getEncryptIndex() {
        return encryptIndex;
    }


    @Override
    public void prepare() {
        if (eventListener != null) {
            eventListener.onPrepared();
        }
    }


    @Override
    public void onEvent(int what, String extra) {
        if (eventListener != null) {
            eventListener.onWarning(what, extra);
        }
    }

    public DataSource.Factory buildDataSourceFactory(Context context, Map<String, String> headers) {
        // A caller-supplied User-Agent header wins over the device default, and the same headers
        // are then also applied as default request properties.
        String userAgent = headers != null && !headers.isEmpty() && headers.containsKey("User-Agent") ? headers.get("User-Agent") : DeviceUtils.getUserAgent(context);
        httpDataSourceFactory = new IndexProbe(userAgent, null, 8000, 8000, true);
        if (headers != null && !headers.isEmpty()) {
            httpDataSourceFactory.setDefaultRequestProperties(headers);
        }
        // Encrypted local files are read in place through this factory's encrypt index.
        return new ContextDataSourceFactory(context, new DefaultDataSource.Factory(context, httpDataSourceFactory))
                .setBandwidthMeter(this).setHttpDataSourceFactory(loadListener);
    }

    @Override
    public void play() {
        NoOpPlayer.pause(this);
    }


    public void setLoadListener(ExternalDataSource.Factory loadListener) {
        this.loadListener = loadListener;
    }

    // Packs key, type and encrypt version into one value
    @Override
    public long getDuration3() {
        // Layout is key in bits 16 to 23, type in bits 8 to 15 and encrypt version in bits 0 to 7,
        // each cut to its low byte: key 3, type 2, version 1 gives 0x030201, that is 197121.
        return encryptIndex != null ? (encryptIndex.getKey() & 0xFFL) << 16 | (encryptIndex.getType() & 0xFFL) << 8
                | 0xFFL & encryptIndex.getEncryptVersion() : 0;
    }

    public final DataSource.Factory buildCacheDataSourceFactory(Context context, boolean enableCache, Map<String, String> targetServer) {
        if (enableCache) {
            // The cache is shared through CacheHolder; when it cannot be created, for example
            // because its folder is locked, reading falls back to the uncached factory.
            Cache cache = CacheHolder.getInstance(context).getCache();
            if (null != cache) {
                // Flag 2 is CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, so after a cache error
                // later reads bypass the cache and go to the upstream factory.
                return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(buildDataSourceFactory(context, targetServer)).setFlags(2);
            }
        }
        return buildDataSourceFactory(context, targetServer);
    }


    @Override
    public long getPosition() {
        // getPosition, getWidth and getState2 all read from the stored index and give 0 before
        // setEncryptIndex has supplied one.
        return encryptIndex != null ? encryptIndex.getVideoLen() : 0;
    }

    @Override
    public List<FormatMetadata> getFormats() throws Exception {
        if (delegate != null) {
            return delegate.getFormats();
        }
        return null;
    }

    @Override
    public void setDataSource(String url) {
        if (delegate != null) {
            delegate.setDataSource(url);
        }
    }

    @Override
    public boolean isLooping() {
        if (delegate != null) {
            return delegate.isLooping();
        }
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isReady() {
        return delegate != null && delegate.isReady();
    }


    public com.google.android.exoplayer2.extractor.Extractor[] getRenderers() {
        if (hlsHelper != null) {
            return hlsHelper.getTrackInfos();
        }
        return null;
    }

    public MediaSource createMediaSource(Context context, Uri uri, Map<String, String> options, String key, boolean enableCache) {
        // Always asks for a non-low-latency source; caching still depends on shouldUseCache.
        return createSource(context, uri, false, options, key, enableCache);
    }

    @Override
    public void onBufferedPosition(long position) {
        if (eventListener != null) {
            eventListener.onDuration(position);
        }
    }

    @Override
    public boolean isStalled() {
        return delegate != null && delegate.isStalled();
    }

    @Override
    public boolean isMuted() {
        return NoOpPlayer.isFinished(this);
    }

    @Override
    public void onBuffer(long bitrate) {
        if (eventListener != null) {
            eventListener.onBitrate(bitrate);
        }
    }

    public MediaSource createSource(Context context, Uri uri, boolean lowLatency, Map<String, String> options, String key, boolean enableCache) {
        // The caller's enableCache is narrowed by shouldUseCache, so local URIs are not cached
        // even when caching is requested.
        return buildMediaSource(context, uri, shouldUseCache(uri, enableCache), lowLatency, options, key);
    }

    @Override
    public int getVolume() {
        if (delegate != null) {
            return delegate.getVolume();
        }
        return 0;
    }

    @Override
    public void pause() {
        if (eventListener != null) {
            eventListener.onEnd();
        }
    }

    // Content type 2 is HLS, 3 is other; a local file without a valid playlist header is not treated as HLS
    public MediaSource buildMediaSource(Context context, Uri uri, boolean enableCache, boolean lowLatency, Map<String, String> headers, String key) {
        // Fails fast on a null context or uri before any state changes.
        if (context == null || uri == null) {
            throw new NullPointerException("Context or Uri is null...");
        }
        // Stored before building so later prefetch calls can check the scheme of the current
        // source.
        this.uri = uri;
        int contentType = getUriType(uri);
        // Only local files inferred as HLS are opened; a missing file or a read error downgrades
        // them to progressive just like a bad header.
        if (2 == contentType && Util.isLocalFileUri(uri)) {
            try {
                FileInputStream is = new FileInputStream(uri.getPath());
                // ExoPlayer 2.19 keeps its playlist header check private: the first line must be #EXTM3U.
                String firstLine = new BufferedReader(new InputStreamReader(is)).readLine();
                if (firstLine == null || !firstLine.trim().startsWith("#EXTM3U")) {
                    contentType = 3;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                contentType = 3;
            } catch (IOException e) {
                e.printStackTrace();
                contentType = 3;
            }
        }
        MediaSource mediaSource;
        // Every type other than 2, including DASH and SmoothStreaming, goes through the
        // progressive branch with extractors from a fresh HlsHelper; only this branch applies the
        // custom cache key.
        if (2 != contentType) {
            (hlsHelper = new HlsHelper()).setEnabled(true);
            // The fork's progressive source (LegacyMediaSource, with this factory as its index
            // provider) is ExoPlayer 2.19's ProgressiveMediaSource; the cache key goes on the item.
            mediaSource = new ProgressiveMediaSource.Factory(buildCacheDataSourceFactory(context.getApplicationContext(), enableCache, headers),
                    hlsHelper.createExtractorsFactory(this))
                    .createMediaSource(new MediaItem.Builder().setUri(uri).setCustomCacheKey(key).build());
        } else {
            // HLS items are built from the URI alone, so the key argument does not affect their
            // cache entries.
            mediaSource = new HlsMediaSource.Factory(buildCacheDataSourceFactory(context.getApplicationContext(), enableCache, headers)).createMediaSource(MediaItem.fromUri(uri));
        }
        if (lowLatency) {
            // The low-latency flag wrapped the built source in a fork-only source; ExoPlayer 2.19
            // has no such wrapper, so the source plays as built.
            return mediaSource;
        }
        return mediaSource;
    }

    @Override
    public int getState2() {
        // Zero or negative audioAddLen values are reported as 0: -5 gives 0, 40 gives 40.
        if (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) {
            return encryptIndex.getAudioAddLen();
        }
        return 0;
    }

    /**
     * Caching is granted only when requested and the scheme passes FileUtils.isNetworkUrl; a uri
     * without a scheme, such as a bare path, is never cached.
     */
    public final boolean shouldUseCache(Uri uri, boolean enableCache) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        if (!enableCache) {
            return false;
        }
        return FileUtils.isNetworkUrl(scheme);
    }


    public boolean isReady2() {
        return keyParsed;
    }

    @Override
    public void onSeek(long position) {
        if (eventListener != null) {
            eventListener.onTimeChanged(position);
        }
    }

    /**
     * Each forwarding method reads this field on every call, so swapping the delegate takes effect
     * immediately.
     */
    public void setDelegate(MediaPlayer2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setViewport(int width, int height) {
        if (eventListener != null) {
            eventListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public Object requestFrame(int i, int i2, boolean b) throws Exception {
        if (delegate != null) {
            return delegate.requestFrame(i, i2, b);
        }
        return null;
    }

    @Override
    public int getWidth() {
        return encryptIndex != null ? encryptIndex.getEncryptVideoLen() : 0;
    }

    @Override
    public String getTitle() throws Exception {
        if (delegate != null) {
            return delegate.getTitle();
        }
        return null;
    }

    @Override
    public boolean isSeekable() {
        return NoOpPlayer.isAvailable(this);
    }

    @Override
    public void setTracks(List<TrackMetadata> list) {
        if (delegate != null) {
            delegate.setTracks(list);
        }
    }

}
