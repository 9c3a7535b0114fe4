package app.cast.api

import androidx.mediarouter.media.MediaRouter
import app.cast.listener.CastDestroyListener
import app.cast.listener.CastPlaybackCallback
import app.cast.listener.CastStatusListener
import app.cast.model.CastModel
import app.cast.model.CastTrackModel

/**
 * One cast backend (GoogleCastPlayer, FireStickCastPlayer, DlnaCastPlayer), driven by
 * app.cast2.CastManager for the route the user picked. States: 0 none, 1 playing, 2 paused,
 * 3 buffering, 4 idle/ended, 5 stopped. Commands a backend has no way to send do nothing.
 */
interface CastPlayer {
    val routeInfo: MediaRouter.RouteInfo? get() = null
    val castModel: CastModel? get() = null
    val playbackState: Int get() = 0
    val currentPosition: Long get() = 0L
    val currentDuration: Long get() = 0L
    val isConnected: Boolean get() = false
    val isPlaying: Boolean get() = playbackState == 1
    val isActive: Boolean get() = isPlaying
    val tracks: ArrayList<CastTrackModel> get() = ArrayList()
    val isStopped: Boolean get() = playbackState == 0 || playbackState >= 4
    val isBuffering: Boolean get() = playbackState == 3
    val isPlayingOrBuffering: Boolean get() = isPlaying || isBuffering
    val isReady: Boolean get() = routeInfo != null

    fun addOnCastPlayDestroyListener(listener: CastDestroyListener)
    fun addOnCastPlayerStatusListener(listener: CastStatusListener)

    /** Sets up what the backend listens to before any cast (session listeners, DLNA control point). */
    fun initialize() {}

    /** Starts casting castModel to the device of routeInfo. */
    fun connect(routeInfo: MediaRouter.RouteInfo, castModel: CastModel, callback: CastPlaybackCallback?)
    fun disconnect()
    fun release()
    fun stop() {}

    fun play(callback: CastPlaybackCallback?)
    fun pause(callback: CastPlaybackCallback?)
    fun togglePlayback()
    fun seekTo(position: Long, callback: CastPlaybackCallback?)
    fun rewind(callback: CastPlaybackCallback?)
    fun fastForward(callback: CastPlaybackCallback?)
    fun stepForward(callback: CastPlaybackCallback?) {}
    fun stepBackward(callback: CastPlaybackCallback?) {}
    fun volumeUp(callback: CastPlaybackCallback?) {}
    fun volumeDown(callback: CastPlaybackCallback?) {}

    fun setTracks(tracks: ArrayList<CastTrackModel>, callback: CastPlaybackCallback?)
    fun selectTrack(track: CastTrackModel, callback: CastPlaybackCallback?)
}
