/*
 * Adapts a MediaPlayerManager to the BasePlayer interface. Control calls go to the manager, and
 * the manager's ExoPlayerListener callbacks become PlayerEventListener events, callback error
 * codes or EventDispatcher calls. play() loads an optional EncryptIndex, builds a PlayerConfig
 * from the entity, host services and remote flags, creates the core, attaches a new render surface
 * and prepares the source; destroy() or stop() tears it down. The prepared flag ties these
 * together: it gates size notifications, destroy's teardown and stop's core destroy. The surface
 * callback and DelegatingDataSource share render holder and proxy helper state through the
 * companion accessors.
 */
package media.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import app.common2.ToastUtils
import app.common2.trackPlayAction
import app.playerinfo.ActivatableInfo
import app.ixsavia.MediaPlayerManager
import app.ixsavia.PlayerConfig
import app.ixsavia.PlayerUtils
import app.subtitle2.Cue
import app.subtitle2.SubtitleObject
import app.util.PLog
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel
import com.dravovio.library.encrypt.EncryptIndex
import dispatch.EventDispatcher
import player.exo.ExoPlayerListener
import li.EventBundles
import li.PlayerEventListener
import media.format.TrackGroup2
import org.json.JSONException
import org.json.JSONObject
import service.ServiceLocator
import datasource.ExternalDataSource
import playback.IndexProbe
import playback2.MediaUrlUtils
import playback2.SubtitleSourceHelper
import player.model.PlayerUiEntity
import player.proxy.PlayerFeatureHost
import player.proxy.PlayerProxyListener
import app.media.crypt.VideoIndexUtil
import app.config4.ConfigManager
import device.MediaUtils
import com.dravovio.player.surface.RenderTarget
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import player.screen.ScreenSwitchProxy
import java.util.HashMap
import kotlin.math.abs
import playback2.VolumeUtils

/**
 * Common Player 对接层
 */
internal class CommonPlayer(
    private val _context: Context,
) : BasePlayer(), ExoPlayerListener {
    /**
     * Set by play() after the core is made and before prepareSource. The IndexProbe reports in
     * onSeekReady, replay, onErrorDetail and destroy use it, and they send nothing while it is
     * null.
     */
    private var uiEntity: PlayerUiEntity? = null
    /**
     * Loaded in play() only for muted entities, otherwise null. buildPlayConfig passes it into the
     * config, so it must be set before the config is built.
     */
    private var encryptIndex: EncryptIndex? = null
    /**
     * True from core creation in play() until destroy() or stop(); destroy() does nothing while it
     * is false.
     */
    private var prepared = false
    /**
     * Cleared by play(), set by onSeekReady, and sent as bool_data by onFinish.
     */
    private var paused = false
    /**
     * Last buffering percentage. Together with intArg2 it goes into the EVENT_PLAYER_SIZE bundle,
     * and onClose zeroes both.
     */
    private var intArg1 = 0
    /**
     * Last value from onPositionUpdate, truncated to Int.
     */
    private var intArg2 = 0

    /**
     * Used once in the unsupported-audio toast and then cleared, so the toast is not repeated for
     * the same title.
     */
    private var mediaTitle: String? = null
    /**
     * Surface taken from the core in attachSurface. When it is null or destroyed, a new one may be
     * attached.
     */
    private var renderSurface: RenderTarget? = null
    /**
     * Binder from the surface callback. It is cleared when a new surface is attached, when the
     * surface is destroyed, and in destroy().
     */
    private var renderHolder: RenderTarget.SurfaceBinder? = null
    private val eventDispatcher = EventDispatcher()
    /**
     * Looked up once at construction. When it is active, buildPlayConfig installs a
     * DelegatingDataSource that reads through it.
     */
    private var proxyHelper:  ActivatableInfo? = ServiceLocator.get(
        ActivatableInfo::class.java)
    /**
     * Replaced by a new instance in stop(), so later calls, including the next play(), reach the
     * new manager.
     */
    private var playerWrapper = MediaPlayerManager(_context)

    override fun onBufferProgress(percent: Int, progress: Float) {
        playerWrapper.setAudioEffect(percent, progress)
    }

    override fun getVideoHeight(): Int {
        return  playerWrapper.getVideoHeight()
    }

    override fun getPlaybackState(): Int = playerWrapper.getCurrentState()

    // Duration/buffer sizes are forwarded only once play() has created the core.
    private fun isPlayable(): Boolean = prepared

    override fun getSubtitles(): SubtitleObject? { return playerWrapper.getPlayerCore().getCC() }

    override fun onBufferingPercentage(percent: Int) {
        intArg1 = percent
        // The value is stored even before play(), so the first notification after the core exists
        // carries the latest percentage.
        if(isPlayable()) {
            notifyPlayerSize()
        }
    }

    override fun setResizeMode(mode: Int) {
        playerWrapper.setVideoLayout(mode)
    }

    /**
     * Reports the paused flag, which is false after play() until onSeekReady reports the first
     * rendered frame.
     */
    override fun onFinish() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_BUFFERING_START, EventBundles.obtain().apply {
            putBoolean("bool_data", paused)
        })
    }

    override fun release() { playerWrapper.startPlayer() }

    override fun stop() {
        // stop destroys the current player core and replaces the manager with a fresh instance.
        if (prepared) {
            // Only a core made by play() is destroyed. Unlike destroy(), no IndexProbe stop report
            // is sent and the render surface is left in place.
            playerWrapper.destroy()
        }
        prepared = false
        playerWrapper = MediaPlayerManager(_context)
    }

    override fun onClose() {
        // Both size values are zeroed without sending a size event for the reset.
        intArg2 = 0
        intArg1 = 0
        listener?.onPlayerEvent(PlayerEventListener.EVENT_BUFFERING_END, null)
    }

    override fun selectAudioTrack(audioTrackId: String) {
        playerWrapper.addSubtitle(audioTrackId)
    }

    override fun onViewCreated(view: View?) {
        view?.let {
            // A View can have only one parent, so it is detached before viewCallback places it
            // elsewhere; the cast assumes the parent is a ViewGroup.
            val parent = view.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(view)
            }
            viewCallback?.invoke(view)
        }
    }

    override fun getVideoWidth(): Int { return playerWrapper.getVideoWidth() }

    override fun onTitleChanged(title: String?) {
        mediaTitle = title
    }

    override fun onAudioFormatChanged(item: SubtitleObject?) {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_MEDIA_ITEM_CHANGED, Bundle().apply {
            putSerializable("serializable_data", item)
        })
    }

    override fun onPreparing() {
        eventDispatcher.frameStart()
    }

    override fun onPanelClosed() {
        eventDispatcher.frameStop()
    }

    // The manager's "onPlayerPlay": the first one after a prepare is the start, later ones resume;
    // every one is also "playing".
    private var startSent = false

    override fun onTimeout() {
        val code = if (startSent) PlayerEventListener.EVENT_RESUME else PlayerEventListener.EVENT_START
        startSent = true
        // After play(), the first call sends START then PLAYING, and each later call sends RESUME
        // then PLAYING until the next play() clears startSent.
        listener?.onPlayerEvent(code, null)
        listener?.onPlayerEvent(PlayerEventListener.EVENT_PLAYING, null)
    }

    override fun setScale(scale: Float) { playerWrapper.setScale(scale) }

    override fun onThumbnailCaptured(bitmap: Bitmap?) {
        // MainScope runs on the main dispatcher, so the listener receives the bitmap on the main
        // thread wherever the capture finished.
        MainScope().launch {
            listener?.onPlayerEvent(PlayerEventListener.EVENT_THUMBNAIL, EventBundles.obtain().apply {
                putParcelable("parcelable_data", bitmap)
            })
        }
    }

    override fun captureFrame() { playerWrapper.captureFrame() }

    override fun onAttach() {
        playerWrapper.stopOverlay()
    }

    override fun selectTrack(trackId: String): Boolean { return playerWrapper.removeSubtitle(trackId) }

    override fun attachTextureView(textureView: TextureView, handler: Handler) {
        playerWrapper.startFrameCapture(textureView, handler)
    }

    override fun onSeekReady() {
        // Marks the first rendered frame for onFinish; it stays true until the next play().
        paused = true
        uiEntity?.let { IndexProbe.reportReady(it, playerWrapper) }
        // The manager's onSeekReady is its "onRenderedFirstFrame".
        listener?.onPlayerEvent(PlayerEventListener.EVENT_RENDER_START, null)
    }

    override fun isBuffering(): Boolean { return playerWrapper.isFallbackNeeded() }

    override fun onPreparingRetry() {
        eventDispatcher.frameEnd()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_SIZE_CHANGED, null)
    }

    override fun getPlayedDuration(): Int {
        // Example: playTime 10000, lastPosition 4000 and current position 7000 give 10000 + 3000 =
        // 13000. Without media info, the base class value is returned.
        playerWrapper.getMediaInfo()?.let {
            return (it.playTime + abs(playerWrapper.getCurrentPosition() - it.lastPosition)).toInt()
        }
        return super.getPlayedDuration()
    }

    override fun replay() {
        // The current session report is closed and a new one opened before restarting, so a replay
        // is reported as a separate play.
        uiEntity?.let {
            IndexProbe.reportStop(it, playerWrapper, "normal")
            IndexProbe.reportStart(it, playerWrapper)
        }
        playerWrapper.replay()
    }

    override fun setMuted(muted: Boolean) {
        playerWrapper.setLooping(muted)
    }

    override fun isSeeking(): Boolean { return MediaUtils.isFfmpegVideoAvailable() }

    // Software decoding (FFmpeg video) can be chosen only when its extension is available.
    override fun isSoftwareDecodeEnabled(): Boolean = MediaUtils.isFfmpegVideoAvailable()

    override fun onFocusLost() { playerWrapper.stopFrameCapture() }

    override fun setSeekPosition(position: Long) {
        playerWrapper.setPreviewPosition(position)
    }

    override fun onVolumeChanged(level: Int) {
        VolumeUtils.setAudioSessionId(level)
        listener?.onPlayerEvent(PlayerEventListener.EVENT_VOLUME_CHANGED, EventBundles.obtain().apply {
            putInt("int_data", level)
        })
    }

    override fun onDrmSessionChanged(eotf: Boolean, trackGroup2: TrackGroup2?, track: Boolean) {
        // Null track info ends here and no event is sent.
        trackGroup2?: return
        listener?.onPlayerEvent(PlayerEventListener.EVENT_DRM_SESSION_CHANGED, EventBundles.obtain().apply {
            putSerializable("serializable_data", trackGroup2)
            putBoolean("bool_arg1", eotf)
            putBoolean("bool_arg2", track)
        })

        // Returns as soon as any extra item is not one of the three listed audio formats. The
        // toast path runs when extraItems is null, empty, or holds only those formats:
        // ["audio/eac3", "audio/true-hd"] reaches the toast, while adding "audio/mp4a-latm"
        // returns.
        trackGroup2.extraItems?.let {
            if (it.isNotEmpty()) {
                it.firstOrNull{ item ->
                    item.url != "audio/eac3" && item.url != "audio/eac3-joc" && item.url != "audio/true-hd"
                }?.let {
                    return
                }
            }
        }
        // Needs a non-empty title from onTitleChanged. Clearing it after the toast limits the
        // toast to once per title.
        mediaTitle?.let {
            if (!TextUtils.isEmpty(mediaTitle)) {
                val str = _context.resources.getString(R.string.not_supported_eac3_tip)
                ToastUtils.showToast(String.format(str, mediaTitle), 0)
                mediaTitle = null
                trackPlayAction("type" to "video", "from" to "video_play", "act" to "eac3_not_supported")
            }
        }
    }

    override fun play(playerUiEntity: PlayerUiEntity, source: Boolean) {
        // Resets per-play state so paused and the START/RESUME choice start fresh for this entity.
        paused = false
        startSent = false
        if (playerUiEntity.isMuted) {
            encryptIndex = VideoIndexUtil.loadIndexWithThumbnail(playerUiEntity.videoInfo.path, false, _context)
        } else {
            encryptIndex = null
        }
        // The index is cleared when the current entity is not muted, so these checks run only
        // against the current entity's index.
        encryptIndex?.let {
            // A failed check returns before the core is made, so prepared stays false and a later
            // destroy() does nothing. Codes 3 and 4 go to callback.
            if (!it.isVerifySuccess) {
                callback?.onErrorEvent(3, null)
                return
            }
            if (!it.isDecryptVersionFit) {
                callback?.onErrorEvent(4, null)
                return
            }
        }

        // buildPlayConfig reads encryptIndex, so the checks above must come first. prepared is set
        // only once the core exists.
        playerWrapper.onMakePlayer(buildPlayConfig(playerUiEntity))
        prepared = true
        playerWrapper.setVideoAreaSize(-1, -1)
        // A new surface is taken when source is true or the current one is missing or destroyed.
        // releaseSurface nulls renderSurface, so attachSurface then proceeds; both steps need the
        // core from onMakePlayer.
        if (source || isSurfaceReady()) {
            releaseSurface()
            attachSurface()
        }
        // Set before prepareSource so reports made from early callbacks see this entity.
        uiEntity = playerUiEntity
        playerWrapper.prepareSource(IndexProbe.buildSourceInfo(playerUiEntity))
    }

    override fun adjustTimestamp(startPositionMs: Long) {
        playerWrapper.setStartPosition(startPositionMs)
    }

    override fun onDisplayRefresh() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_DISPLAY_REFRESH, null)
    }

    override fun onTracksChanged(cues: MutableList<Cue>?) {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_TRACKS_CHANGED, Bundle().apply {
            val list = cues?.map {it.text.toString() }
            putStringArray("string_array", list?.toTypedArray()?: emptyArray())
        })
    }

    override fun seekToTimestamp(timestampMs: Long) {
        playerWrapper.setSubtitleOffset(timestampMs)
    }

    override fun onPlayerError(throwable: Exception?) {
        PLog.verbose("CommonPlayer", "onChangeUrl : " + throwable?.message)
    }

    override fun onPrepared() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_PREPARED, null)
    }

    override fun onRotationChanged(rotation: Int) {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_ROTATION_CHANGED, EventBundles.obtain().apply {
            putInt("int_data", rotation)
        })
    }

    override fun setSpeed(speed: Float) {
        playerWrapper.setPlaySpeed(speed)
    }

    override fun onDecoderError(errCodeInfo: String) {
        try {
            // getInt throws JSONException when the text is not a JSON object or key "1004" is
            // missing or not numeric. The catch swallows it, and no error event is raised.
            val content = JSONObject(errCodeInfo).getInt("1004")
            // Any value outside the four listed codes raises error event 2; the listed ones raise
            // nothing.
            if(!arrayOf(40100, 40200, 40300, 40400).contains(content)) {
                callback?.onErrorEvent(2, null)
            }
        } catch (exception: JSONException) {
        }
    }

    override fun onResolutionChanged(width: Int, height: Int) {
        eventDispatcher.resolutionChanged(width, height)
    }

    override fun onDisplayTimeout() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_PAUSE, null)
    }

    override fun getAudioSessionId(): Int {
        return playerWrapper.getAudioSessionId()
    }

    override fun getBufferPercentage(): Int { return playerWrapper.getPlayerStatus() }

    override fun getCurrentPosition(): Int { return playerWrapper.getCurrentPosition() }

    override fun getDuration(): Int { return playerWrapper.getDuration().toInt() }

    override fun isBackgroundPlayAllowed(): Boolean { return playerWrapper.isAllowed() }

    override fun hardCodecUnSupport(codecId: Int, clue:String?) {
        callback?.onErrorEvent(1, Bundle().apply {
            putInt("int_data", codecId)
            putString("string_data", clue)
        })
    }

    override fun isAudioMuted(): Boolean { return eventDispatcher.isDispatching() }

    override fun isSeekable(): Boolean { return playerWrapper.isCoreInPlaybackState() }

    override fun isPrepared(): Boolean { return playerWrapper.isCorePrepared() }

    override fun isPlaying(): Boolean { return playerWrapper.isPlaying() }

    override fun setDataSource(path: String) {
        playerWrapper.setSubtitlePath(path)
    }

    override fun onErrorDetail(what: Int, extra: Int, message: String?, code: Int): Boolean {
        // The error is reported to IndexProbe before error event 0 carries all four values; the
        // method returns true in every case.
        uiEntity?.let { IndexProbe.reportError(it, playerWrapper) }
        val bundle = EventBundles.obtain().apply {
            putString("string_data", message)
            putInt("int_arg1", what)
            putInt("int_arg2", extra)
            putInt("int_arg3", code)
        }
        callback?.onErrorEvent(0, bundle)
        return true
    }

    // The manager's prepared callback (it reports "prepared" and starts its overlay there).
    override fun onStreamIndexChanged(what: Int) {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_PREPARE, null)
    }

    fun resetPlayback() {
        playerWrapper.stopPlayer()
    }

    override fun onPanelStateChanged(first: Boolean, second: Boolean) {
        eventDispatcher.displayFlagsChanged(first, second)
    }

    override fun pause() { playerWrapper.pausePlayer() }

    override fun resume() { playerWrapper.startPlayer() }

    override fun onBufferingEnd() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_SEEK_COMPLETED, null)
    }

    override fun onSurfaceReady() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_COMPLETE, null)
    }

    override fun getStreamType(): Int { return playerWrapper.getCurrentState() }

    override fun onTrackSelected(width: Int, height: Int) {
        eventDispatcher.videoSizeUpdated(width, height)
    }

    override fun seekTo(msec: Int) {
        playerWrapper.seekTo(msec)
    }

    override fun destroy(reason: Int) {
        // destroy() without a prior successful play() does nothing.
        if (!prepared) {
            return
        }
        uiEntity?.let {
            // Example: reason 2 gives "complete", while 0 or 7 give "normal".
            val reasonName = when (reason) {
                1 -> "switch"
                2 -> "complete"
                3 -> "download_ffmpeg_success"
                4 -> "error"
                else -> "normal"
            }
            // The stop is reported before the core is destroyed, since the report reads from
            // playerWrapper.
            IndexProbe.reportStop(it, playerWrapper, reasonName)
        }
        playerWrapper.destroy()
        // Surface and binder are dropped too, so the next play() attaches a fresh surface.
        releaseSurface()
        renderHolder = null
        prepared = false
    }

    override fun onPositionUpdate(duration: Long) {
        // Only a repeated zero is skipped: with intArg2 already 0, a duration of 0 is ignored. A
        // duration of 5000 sets intArg2 to 5000 and, once prepared, sends EVENT_PLAYER_SIZE.
        if (duration == 0L && duration == intArg2.toLong()) {
            return
        }
        intArg2 = duration.toInt()
        if (isPlayable()) {
            notifyPlayerSize()
        }
    }

    override fun getView(): TrackGroup2? {
        return playerWrapper.getPlayerCore().getTrackInfo()
    }

    fun getPlayerTypeId(): Int { return playerWrapper.getPlayerType() }

    override fun onRetryStarted() {
        listener?.onPlayerEvent(PlayerEventListener.EVENT_LOADING_FINISHED, null)
    }

    private fun notifyPlayerSize() {
        // Sends the latest buffering percentage and position value together.
        listener?.onPlayerEvent(PlayerEventListener.EVENT_PLAYER_SIZE, EventBundles.obtain().apply {
            putInt("int_arg1", intArg1)
            putInt("int_arg2", intArg2)
        })
    }

    private fun applyRenderHolder(holder: RenderTarget.SurfaceBinder?) {
        // A null holder is ignored. The core's player must exist, so this works only after
        // onMakePlayer.
        holder?.attachTo(playerWrapper.getPlayerCore().getPlayer())
    }

    /**
     * Combines the entity, host features and the "player_ui"/"core" remote flags.
     * configureDataSource fills URLs and protocol on the same builder before build().
     */
    private fun buildPlayConfig(playerInfo: PlayerUiEntity): PlayerConfig {
        // orientation
        val src = ServiceLocator.get(PlayerFeatureHost::class.java)
        val renderRotate =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !src.isLandscapeLocked()) 0 else 1
        // content stays null when the header JSON has no keys. On a parse error it keeps the
        // entries added so far, and the error is logged.
        var content: MutableMap<String, String>? = null
        try {
            val subtitleConfig =
                JSONObject(SubtitleSourceHelper.getHeaderJson(playerInfo.videoInfo))
            for (i in 0 until subtitleConfig.length()) {
                if (content == null) {
                    content = HashMap()
                }
                val key = subtitleConfig.names().getString(i)
                content[key] = subtitleConfig.getString(key)
            }
        } catch (e: Exception) {
            PLog.error("PlayerWrapperUtil", e.message)
        }

        val okHttpLocalProxy = SubtitleSourceHelper.isLocalProxy(playerInfo.videoInfo)
        // Example: a local proxy gives 2000 whatever the play mode. Otherwise play mode 1 gives
        // 1008 and any other mode gives 1004.
        val surfaceType =
            if (okHttpLocalProxy) 2000 else if (PlayerViewModel.getPlayMode(
                    playerInfo
                ) == 1
            ) 1008 else 1004

        // History is consulted only when the host has resume play on (isLoginRequired: the
        // "resume_play" preference); with no history the start position is 0.
        val history = if (src.isLoginRequired()) playerInfo.videoInfo.historyInfo else null
        val position = history?.currentPos ?: 0L

        val isFfmpegParseEnable = ConfigManager.getFunction("player_ui", "core")
            .getBoolean("ffmpeg_parse_enable", true)
        val mkvParseRowEnable = ConfigManager.getFunction("player_ui", "core")
            .getBoolean("ffmpeg_parse_format_matroa_enable", true)
        // Chunked FFmpeg MP4 parsing follows network availability rather than a remote flag.
        val isFfmpegParseChunkEnable = ServiceLocator.get(PlayerFeatureHost::class.java).isNetworkAvailable()
        // Example: a history position of 30000 turns off Exo MP4 chunk parsing. A position of 0
        // uses the remote flag, which defaults to true.
        val isMp4ParseChunkEnable = if (position > 0) false else ConfigManager.getFunction("player_ui", "core")
            .getBoolean("mp4_parse_enable", true)

           // update data source
        val builder = PlayerConfig.Builder()
        configureDataSource(playerInfo, builder)

        // setHeaderMap is called twice, first with the proxy's extra headers and then with
        // content. How the two are combined is up to PlayerConfig.Builder.
        return builder.setPlayerType(this)
            .setContainer(renderRotate)
            .setFfmpegParseEnable(isFfmpegParseEnable)

            .setHeaderMap(ServiceLocator.get(PlayerProxyListener::class.java)?.getExtraHeader() ?: emptyMap())
            .setFfmpegParseFormatMatroaEnable(mkvParseRowEnable)
            .setFfmpegMp4ParseChunkEnable(isFfmpegParseChunkEnable)
            .setExoMp4ParseChunkEnable(isMp4ParseChunkEnable)
            .setHeaderMap(content)
            .setPlayerTypeId(surfaceType)
            .setPosition(position.toInt())
            .setEncryptIndex(encryptIndex)

            .setMovieId(
                playerInfo.videoInfo.historyInfo?.subbtitlePath?.takeIf { it.isNotEmpty() && File(it).exists() }
            )
            .setSubtitleConfig(
                if (proxyHelper?.isActive() == true) {
                    // Built only while proxyHelper reports active. The source it creates looks up
                    // proxyHelper again on every call.
                    object : ExternalDataSource.Factory {
                        override fun create(): ExternalDataSource = DelegatingDataSource(this@CommonPlayer)
                    }
                } else {
                    null
                }
            )
                .setCached(PlayerUtils.isEnabled())
                .setVideoToAudio(false)
                .setScreenListener(screenListener)
                .build()
    }

    // The engine's screen switches (ScreenSwitchProxy): PlayerActivity lays out the screen itself, so
    // the player is only told; it resumes after a switch when background play is allowed.
    private val screenListener = object : ScreenSwitchProxy.ScreenListener {
        // This property is initialized with the instance, so it is set before play() reaches
        // buildPlayConfig. shouldResume reads the manager's isAllowed at switch time.
        override fun shouldResume(): Boolean = isBackgroundPlayAllowed()
        override fun onFloatScreen() {}
        override fun onFullScreen() {}
        override fun onNormalScreen() {}
    }


    /**
     * Registered by attachSurface. Creation stores the binder and attaches it to the core's
     * player; destruction only drops the stored binder.
     */
    private val surfaceCallback2 = object : RenderTarget.RenderCallback {
        override fun onSurfaceCreated(renderHolder: RenderTarget.SurfaceBinder, width: Int, height: Int) {
            PLog.verbose(
                "CommonPlayer",
                "onSurfaceCreated : width = $width, height = $height"
            )
            setRenderHolder(this@CommonPlayer, renderHolder)
            setupRenderHolder(this@CommonPlayer, getRenderHolder(this@CommonPlayer))
        }

        override fun onSurfaceDestroyed(renderHolder: RenderTarget.SurfaceBinder) {
            PLog.verbose("CommonPlayer", "onSurfaceDestroy...")
            setRenderHolder(this@CommonPlayer, null)
        }

        override fun onSurfaceChanged(renderHolder: RenderTarget.SurfaceBinder, width: Int, height: Int, format: Int) {
        }

    }

    /**
     * True when no surface is held or the held one is destroyed; false only for a live surface.
     */
    private fun isSurfaceReady(): Boolean {
        return renderSurface?.let {
            return it.isDestroyed()
        } ?: true
    }

    private fun releaseSurface() {
        // The callback is removed before destroy, so surfaceCallback2 no longer receives events
        // from the discarded surface.
        renderSurface?.let {
            it.setRenderCallback(null)
            it.destroy()
            renderSurface = null
        }
    }

    private fun attachSurface() {
        // With a live surface nothing changes. Otherwise the binder is cleared, and the core's
        // render view is detached from any parent and handed to surfaceCallback. renderSurface is
        // assigned even when the core returns null.
        if (isSurfaceReady()) {
            renderHolder = null
            var surface = playerWrapper.getPlayerCore().getPlayer().getRenderView2()
            if (surface != null) {
                surface.setRenderCallback(surfaceCallback2)
                val renderView = surface.getRenderView()
                val parent = renderView?.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(renderView)
                }
                surfaceCallback?.invoke(renderView)
            }
            renderSurface = surface
        }
    }

    private fun configureDataSource(
        playerInfo: PlayerUiEntity,
        builder: PlayerConfig.Builder,
    ) {
        val urls: Array<String?>
        val proxy = ServiceLocator.get(PlayerProxyListener::class.java)

        // A proxy that supports the entity supplies a local URL, sets the referer to the original
        // path and turns libass off. Otherwise offline entities use resolution (or ""), online
        // ones use path, and live ones turn libass on.
        val videoUrl: String? = if (proxy != null && proxy.isSupportLocalProxy(playerInfo)) {
            val url = proxy.generateLocalProxyUrl(playerInfo)
            builder.setReferer(playerInfo.videoInfo.path)
            builder.setLibAssEnable(false)
            url
        } else {
            val url = if (playerInfo.isOffline()) {
                playerInfo.resolution ?: ""
            } else {
                playerInfo.path
            }
            if(playerInfo.isLive()) builder.setLibAssEnable(true)
            url
        }

        val audioUrl = playerInfo.videoInfo.audioPath ?: ""

        // Example: video "v" and audio "a" give ["v", "a"]; video "v" and audio "" give ["v"]. An
        // empty video URL drops the audio URL.
        urls = if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(audioUrl)) {
            arrayOf(videoUrl, audioUrl)
        } else {
            arrayOf(videoUrl)
        }
        // urls[0] is the video URL; a null there throws before the protocol is set.
        val sourceType = MediaUrlUtils.getSourceType(playerInfo, urls[0]!!)
        builder.setProtocol(sourceType)
        builder.setUrls(urls)

    }

    /**
     * Lets surfaceCallback2 and DelegatingDataSource read and write the private fields of a given
     * player.
     */
    companion object {
        fun setupRenderHolder(player: CommonPlayer, input: RenderTarget.SurfaceBinder?) {
            player.applyRenderHolder(input)
        }

        fun getDataSource(player: CommonPlayer): ActivatableInfo? {
            return player.proxyHelper
        }
        fun getRenderHolder(player: CommonPlayer): RenderTarget.SurfaceBinder? {
            return player.renderHolder
        }

        fun setRenderHolder(player: CommonPlayer, input: RenderTarget.SurfaceBinder?) {
            player.renderHolder = input
        }
    }

}
