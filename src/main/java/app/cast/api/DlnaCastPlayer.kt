/*
 * Drives a DLNA renderer through the shared DlnaManager session controller as a CastPlayer.
 * connect describes the media URL as DIDL metadata, releases any earlier session, attaches the
 * control listener, opens a new main-thread scope, sets the URI, and seeks to the model's start
 * time a second after success. Renderer events update playbackState, position and duration and go
 * to the status listener through that scope. Command results go to callers through
 * handleCallbackState on the same scope, so before the first connect, or after release cancels the
 * scope, no listener or callback is called.
 */
package app.cast.api

import android.content.Context
import androidx.mediarouter.media.MediaRouter
import app.cast.listener.CastDestroyListener
import app.cast.listener.CastPlaybackCallback
import app.cast.listener.CastStatusListener
import control.ControlListener
import app.dlna.CallbackState
import app.dlna.DlnaManager
import org.jupnp.support.model.MediaInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.util.PLog
import app.cast.model.CastModel
import app.cast.model.CastStatusModel
import app.cast.model.CastTrackModel
import org.jupnp.support.contentdirectory.DIDLParser
import org.jupnp.support.model.DIDLContent
import org.jupnp.support.model.Res
import org.jupnp.support.model.TransportState
import org.jupnp.support.model.item.VideoItem
import org.jupnp.util.MimeType

class DlnaCastPlayer(private val context: Context) : CastPlayer {

    companion object {
        private const val TAG = "DlnaCastPlayer"
    }

    override var routeInfo: MediaRouter.RouteInfo? = null
        private set
    override var castModel: CastModel? = null
        private set
    /**
     * State codes set by the listener: 0 no media, 1 playing or preparing, 2 paused, 3
     * transitioning, 4 playback ended, 5 stopped.
     */
    override var playbackState: Int = 0
        private set
    /**
     * Both values are kept in milliseconds, converted from the seconds the renderer reports.
     */
    override var currentPosition: Long = 0
        private set
    override var currentDuration: Long = 0
        private set
    /**
     * Created fresh on each connect and cancelled by release; every listener and callback relay is
     * launched on it.
     */
    private var coroutineScope: CoroutineScope? = null
    private var destroyListener: CastDestroyListener? = null
    /**
     * Holds one listener; a later add call replaces the earlier one.
     */
    private var playerStatusListener: CastStatusListener? = null

    override val isConnected: Boolean
        get() = false
    override val isPlaying: Boolean
        get() = playbackState == 1
    /**
     * True only for codes 1 and 2, so a paused session still counts as active.
     */
    override val isActive: Boolean
        get() = playbackState in arrayOf(1, 2)
    /**
     * Returns a new empty list on every read, so changes to the result are not kept.
     */
    override val tracks: ArrayList<CastTrackModel>
        get() = arrayListOf()

    /**
     * Lazy, so one listener instance is built on first use and attached again on every connect.
     */
    private val controlListener by lazy {
        object : ControlListener {

            /**
             * Preparation is reported as playing, code 1, before the renderer confirms a transport
             * state.
             */
            override fun onPrepare() {
                playbackState = 1
                coroutineScope?.launch {
                    playerStatusListener?.onChangePlaybackState(1)
                }
            }

            override fun onPlay() {
            }

            // Maps the DLNA transport state to the player's state code.
            override fun onStateChanged(newState: TransportState?) {
                when (newState) {
                    TransportState.PLAYING -> {
                        playbackState = 1
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(1)
                        }
                    }
                    TransportState.PAUSED_PLAYBACK -> {
                        playbackState = 2
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(2)
                        }
                    }
                    TransportState.STOPPED -> {
                        playbackState = 5
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(5)
                        }
                    }
                    TransportState.TRANSITIONING -> {
                        playbackState = 3
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(3)
                        }
                    }
                    TransportState.NO_MEDIA_PRESENT -> {
                        playbackState = 0
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(0)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onStop() {
            }

            override fun onMediaChanged(newMedia: MediaInfo?) {

            }

            /**
             * End of playback gets its own code 4, separate from the STOPPED code 5.
             */
            override fun onPlayEnd() {
                playbackState = 4
                coroutineScope?.launch {
                    playerStatusListener?.onChangePlaybackState(4)
                }
            }

            override fun onSeekComplete(position: Long) {
            }

            override fun onBuffering() {
            }

            override fun onBufferingEnd() {
            }

            // Position and duration arrive in seconds and are kept in milliseconds.
            override fun onProgressChanged(position: Long, duration: Long) {
                currentPosition = position * 1000
                currentDuration = duration * 1000
                coroutineScope?.launch {
                    // The snapshot reads playbackState when the coroutine runs, so it carries the
                    // latest state; with position 42 and duration 600 it sends 42000 and 600000.
                    playerStatusListener?.onSuccess(CastStatusModel().apply {
                        this.playbackState = this@DlnaCastPlayer.playbackState
                        this.contentPosition = position * 1000
                        this.contentDuration = duration * 1000
                    })
                }
            }

            override fun onVolumeChanged() {
            }
        }
    }

    /**
     * Keeps only the latest listener.
     */
    override fun addOnCastPlayDestroyListener(listener: CastDestroyListener) {
        destroyListener = listener
    }

    override fun addOnCastPlayerStatusListener(listener: CastStatusListener) {
        playerStatusListener = listener
    }

    override fun selectTrack(track: CastTrackModel, callback: CastPlaybackCallback?) {

    }

    override fun setTracks(
        tracks: ArrayList<CastTrackModel>,
        callback: CastPlaybackCallback?
    ) {

    }

    override fun initialize() {

    }

    override fun connect(
        routeInfo: MediaRouter.RouteInfo,
        castModel: CastModel,
        callback: CastPlaybackCallback?
    ) {
        this.routeInfo = routeInfo
        this.castModel = castModel
        // The resource takes a wildcard MIME type and a size of 0, so only the URL describes the
        // stream.
        val streamResource = Res(
            MimeType("*", "*"), 0L,
            castModel.mediaUrl
        )
        val didlParser = DIDLParser()
        val content = DIDLContent()

        // The title fills every string argument of the item.
        val movieItem = VideoItem(
            castModel.title,
            castModel.title,
            castModel.title, castModel.title, streamResource
        )
        content.addItem(movieItem)
        // If DIDL generation throws, the stack trace is printed and the URI is still sent with
        // this initial string as metadata.
        var didl = ""
        try {
            didl = didlParser.generate(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Releasing first cancels the previous scope and detaches the controller, so events and
        // delayed seeks from an earlier session don't reach this one.
        release()

        DlnaManager.session().controller()?.setControlListener(controlListener)
        DlnaManager.session().controller()?.initialize()
        // The scope must be created after release, which would otherwise cancel it straight away.
        coroutineScope = MainScope()
        // On success the caller's callback is passed on to the start seek, so it reports the seek
        // result. On failure it gets the setUri message.
        DlnaManager.session().controller()?.setUri(castModel.mediaUrl, didl) {
            if (it.isSuccess) {
                // Give the renderer a moment before restoring the start position.
                coroutineScope?.launch {
                    delay(1000)
                    // Skips the start seek if release cancelled the scope during the delay.
                    if (this.isActive) {
                        seekTo(castModel.currentTime, callback)
                    }
                }
            } else {
                callback?.onError(it.msg, null, null)
            }
        }
    }

    override fun disconnect() {

    }

    /**
     * The scope is cancelled but still referenced, so launches made before the next connect do
     * nothing.
     */
    override fun release() {
        coroutineScope?.cancel()
        DlnaManager.session().controller()?.setControlListener(null)
        DlnaManager.session().controller()?.release()
    }

    /**
     * Reads the elapsed seconds and seeks ten seconds back in milliseconds: at 95 s it seeks to
     * 85000.
     */
    override fun rewind(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.getPositionInfo {
            val position = it.elapsedSeconds * 1000
            DlnaManager.session().controller()?.seek(position - 10000) {
                handleCallbackState(it, callback)
            }
        }
    }

    /**
     * Passes one more than the value getDuration reports to stepTo and relays the result.
     */
    override fun stepForward(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.getDuration {
            DlnaManager.session().controller()?.stepTo(it + 1) {
                handleCallbackState(it, callback)
            }
        }
    }

    /**
     * Same pattern as rewind but ten seconds ahead: at 95 s it seeks to 105000.
     */
    override fun fastForward(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.getPositionInfo {
            val position = it.elapsedSeconds * 1000
            DlnaManager.session().controller()?.seek(position + 10000) {
                handleCallbackState(it, callback)
            }
        }
    }

    /**
     * Always passes a null callback, so the outcome of the toggle is not reported.
     */
    override fun togglePlayback() {
        // This sends pause while the state is 1 (playing) and play while it is 2 (paused), and
        // does nothing in any other state.
        when (playbackState) {
            1 -> {
                pause(null)
            }
            2 -> {
                play(null)
            }
        }
    }

    override fun play(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.play {
            handleCallbackState(it, callback)
        }
    }

    override fun pause(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.pause {
            handleCallbackState(it, callback)
        }
    }

    /**
     * Mirrors stepForward with one less than the reported value.
     */
    override fun stepBackward(callback: CastPlaybackCallback?) {
        DlnaManager.session().controller()?.getDuration {
            DlnaManager.session().controller()?.stepTo(it - 1) {
                handleCallbackState(it, callback)
            }
        }
    }

    /**
     * The position goes to the controller unchanged; connect passes the model's currentTime here.
     */
    override fun seekTo(position: Long, callback: CastPlaybackCallback?) {
        PLog.verbose(TAG, "seek $position")
        DlnaManager.session().controller()?.seek(position) {
            handleCallbackState(it, callback)
        }
    }

    /**
     * Moves the controller's result onto the player scope; success carries two nulls and failure
     * carries the controller's message.
     */
    private fun handleCallbackState(result: CallbackState, callback: CastPlaybackCallback?) {
        coroutineScope?.launch {
            if (result.isSuccess) {
                callback?.onSuccess(null, null)
            } else {
                callback?.onError(result.msg, null, null)
            }
        }
    }
}
