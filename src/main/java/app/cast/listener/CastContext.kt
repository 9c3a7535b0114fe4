package app.cast.listener

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.cast.model.CastDeviceModel
import app.cast.model.CastModel

/**
 * The cast facade the app talks to (com.dravovio.tv.CastDeviceController, loaded by
 * playback2.CastManager; PendingCastController stands in until it loads). Members that the
 * stand-in does not implement have plain defaults here.
 */
interface CastContext {
    val castDeviceList: List<CastDeviceModel>

    val currentCastDeviceType: String get() = ""
    val currentCastModel: CastModel? get() = null
    val currentCastUrl: String get() = ""
    val currentPlaybackState: Int get() = 0
    val currentRouteInfoId: String get() = ""
    val isCastEnable: Boolean get() = false
    val isPause: Boolean get() = false
    val isPlayAndPause: Boolean get() = false

    fun init(context: Context) {}
    fun release() {}
    fun requestPermissions(activity: FragmentActivity) {}

    fun startSearchDevices() {}
    fun stopSearchDevices() {}
    fun getConnectedDevice(): CastDeviceModel? = null
    fun connectedDevice(castDeviceModel: CastDeviceModel, fromClickBox: Boolean, from: String)
    fun disconnectedDevice(isPlaying: Boolean, from: String)
    fun isConnectedDevice(): Boolean
    fun isPlaying(): Boolean = false
    fun getCurrentPosition(): Long
    fun getCurrentDuration(): Long
    fun getSelectedTrackUrl(): String? = null

    fun play(url: String, title: String?) {}
    fun play(url: String, startPosition: Long, title: String?) {}
    fun play(
        url: String,
        mimeType: String? = null,
        title: String? = null,
        subTitle: String? = null,
        description: String? = null,
        startPosition: Long? = null,
        duration: Long? = null,
        posterUrl: String? = null,
        bigTvPosterUrl: String? = null,
        customData: String? = null,
        from: String = "",
        playbackCallback: CastPlaybackCallback? = null
    ) {
    }

    fun pause(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun resume(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun togglePlayback(from: String = "") {}
    fun seek(position: Long, playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun rewind(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun fastForward(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun volumeUp(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun volumeDown(playbackCallback: CastPlaybackCallback? = null, from: String = "") {}
    fun stop(playbackCallback: CastPlaybackCallback? = null) {}
    fun updateTracks(trackUrl: String, playbackCallback: CastPlaybackCallback? = null) {}

    fun addOnCastConnectListener(listener: CastConnectListener)
    fun removeOnCastConnectListener(listener: CastConnectListener)
    fun clearOnCastConnectListenerList() {}
    fun addOnCastEnableListener(listener: NetworkChangeListener)
    fun removeOnCastEnableListener(listener: NetworkChangeListener)
    fun clearOnCastEnableListenerList() {}
    fun addOnCastDeviceChangeListener(listener: CastDeviceChangeListener)
    fun removeOnCastDeviceChangeListener(listener: CastDeviceChangeListener)
    fun addOnCastPlayerStatusListener(listener: CastStatusListener)
    fun removeOnCastPlayerStatusListener(listener: CastStatusListener)
    fun addOnCastPlayDestroyListener(listener: CastDestroyListener)
    fun removeOnCastPlayDestroyListener(listener: CastDestroyListener)
    fun addOnCastPlayTimeoutListener(listener: CastListener)
    fun removeOnCastPlayTimeoutListener(listener: CastListener) {}
    fun addOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener)
    fun removeOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener)
}
