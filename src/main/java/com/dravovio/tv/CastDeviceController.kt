/*
 * Acts as the single casting entry point: one process-wide instance, obtained through get(), wraps
 * a MediaRouterManager for device discovery and connection, a CastManager for playback on the
 * connected route, and a CastEnableHelper that tracks whether Wi-Fi or a hotspot is active. init
 * must run before anything touches the two managers, because both are built lazily from the stored
 * context. A typical flow is startSearchDevices, then connectedDevice, then play. play matches the
 * connected device to a MediaRouter route, builds a CastModel and starts casting, and later pause,
 * seek, volume and track calls go to the CastManager. Most user actions also send a cast_action
 * analytics event tagged with the caller's from value and the connected device's type and name.
 */
package com.dravovio.tv

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo
import app.cast.listener.CastConnectListener
import app.cast.listener.CastContext
import app.cast.listener.CastDestroyListener
import app.cast.listener.CastDeviceChangeListener
import app.cast.listener.CastListener
import app.cast.listener.CastPlaybackCallback
import app.cast.listener.CastStatusListener
import app.cast.listener.CastSwitchDeviceListener
import app.cast.listener.NetworkChangeListener
import app.cast.model.CastDeviceModel
import app.cast.model.CastModel
import app.cast.model.CastStatusModel
import app.cast.model.CastTrackModel
import app.cast.util.CastDeviceUtils
import app.cast2.CastManager
import app.player.host.ParamEditor
import analytics.EventTracker
import com.google.android.gms.cast.framework.CastButtonFactory
import com.dravovio.app.cast.CastService
import com.dravovio.tv.helper.CastEnableHelper
import com.dravovio.tv.manager.MediaRouterManager

class CastDeviceController : CastContext {

    companion object {
        private const val TAG = "CastDeviceController"

        /**
         * Volatile makes a thread that reads this outside the lock see a fully published
         * controller.
         */
        @Volatile
        private var instance: CastDeviceController? = null

        @JvmStatic
        fun get(): CastDeviceController {
            // Double-checked locking: the first read needs no lock, and the second check inside
            // synchronized makes two threads racing on the first call create only one controller.
            return instance ?: synchronized(this) {
                instance ?: CastDeviceController().also { instance = it }
            }
        }
    }

    /**
     * Set once by init and never cleared here. The lazy managers and the public play dereference
     * it with !!, so using them before init throws NullPointerException.
     */
    private var context: Context? = null

    private var routeInfo: MediaRouter.RouteInfo? = null //当前选中设备的Route

    /**
     * Built on first access. Kotlin's default lazy is synchronized, so only one instance is made.
     * If context is still null, the initializer throws and the next access tries again.
     */
    private val castPlayerManager: CastManager by lazy {
        CastManager(
            context!!
        )
    }

    private val mediaRouterManager: MediaRouterManager by lazy {
        MediaRouterManager(
            context!!
        )
    }

    /**
     * Created eagerly, unlike the two managers, so enable listeners can be added before init.
     */
    private val castEnableHelper = CastEnableHelper()

    /**
     * Switch-device listeners are kept here rather than in a manager. The list is a plain
     * ArrayList, so it relies on the main-thread calls.
     */
    private val onCastSwitchDeviceListenerList = ArrayList<CastSwitchDeviceListener>()

    /**
     * Set only by the private play just before startCast. It feeds item_src in events and the
     * subtitle edits, so before the first cast item_src is sent as an empty string.
     */
    private var castModel: CastModel? = null // 当前播放数据

    /**
     * Registered in init. When casting becomes unavailable it drops the current connection, so no
     * route stays selected without a network.
     */
    private val onCastEnableListener = object : NetworkChangeListener {
        override fun onChange(isEnableCast: Boolean) {
            if (!isEnableCast) {
                // 没有可用的投屏服务需要主动释放连接
                mediaRouterManager.disconnect()
            }
        }
    }

    // 构建投屏状态监听
    private val onCastPlayerStatusListener = object : CastStatusListener {

        // Overwritten by every play that reaches startCast, so a later failure event names the
        // source of the most recent play.
        var from = ""

        override fun onChangePlaybackState(state: Int) {
            // 状态 7 视为播放失败
            if (state == 7) {
                // item_src is read from castModel when the state arrives, not when play was
                // called.
                getILogReporter(from)
                    .put("act", "cast_play_fail")
                    .put("item_src", castModel?.mediaUrl ?: "")
                    .put("state", "1")
                    .put("msg", "playing error")
                    .apply()
            }
        }

        override fun onError(status: String?, code: Int?, bundle: Bundle?) {
        }

        override fun onSuccess(castStatusModel: CastStatusModel) {
        }
    }

    private fun addMediaRouterCallback(callback: MediaRouter.Callback) {
        mediaRouterManager.addCallback(callback)
    }

    /**
     * Returns a partly filled editor. Callers add act and anything else they need, and only apply
     * sends it. Device type and name are read at call time, and the name is "" when no device is
     * connected.
     */
    private fun getILogReporter(from: String): ParamEditor {
        return EventTracker.getReporter("cast_action")
            .put("from", from)
            .put(
                "item_name",
                currentCastDeviceType
            )
            .put("tag_name", currentCastDeviceName)
    }


    /**
     * Looks up, among all MediaRouter routes, the one that matches the connected device. It is
     * null when nothing is connected or nothing matches, and in that case the public play does
     * nothing.
     */
    private fun getRouteInfo(): RouteInfo? {
        val routes = mediaRouterManager.getMediaRouter().routes
        return CastDeviceUtils.findRouteInfo(
            mediaRouterManager.getConnectedDevice(), routes
        )
    }

    /**
     * 处理播放事件
     */
    @MainThread
    private fun handleChangeDevicePlay() {
        // The timeout is suppressed before the switch listeners run, so reactions to the device
        // change are not cut short by a pending timeout.
        castPlayerManager.suppressTimeout()
        updateCastSwitchDeviceListenerList()
    }

    /**
     * 是否正在播放当前这首歌
     */
    private fun isCurrentPlayMedia(routeInfo: RouteInfo, castModel: CastModel): Boolean {
        // True only when the URL, route name, device type and description all match what
        // CastManager holds, and playback is playing, paused or buffering. For example, the same
        // URL on the same TV while idle gives false, so it is cast again.
        val currentCastModel: CastModel = castPlayerManager.getCastModel()
        val currentRouteInfo: RouteInfo? = castPlayerManager.getRouteInfo()
        return (castModel.mediaUrl == currentCastModel.mediaUrl && (routeInfo.name == currentRouteInfo?.name ?: ""
                    && routeInfo.deviceType == (currentRouteInfo?.deviceType ?: 0)
                    && routeInfo.description == currentRouteInfo?.description ?: "")
                    && isPlayAndPause)
    }

    private fun removeMediaRouterCallback(callback: MediaRouter.Callback) {
        mediaRouterManager.removeCallback(callback)
    }

    private fun updateCastSwitchDeviceListenerList() {
        onCastSwitchDeviceListenerList.forEach {
            it.onSwitchDevice()
        }
    }

    /**
     * 更新当前正在播放的字幕
     */
    private fun updateCastTrackModel(newCastTrackModel: CastTrackModel) {
        // A null or empty track list leaves the list unchanged, so the new track is not added
        // either.
        val tracks = castModel?.tracks ?: return
        if (tracks.isEmpty()) {
            return
        }
        var castTrackModel: CastTrackModel? = null
        // Moves the track to the front, replacing any entry with the same contentId. For example,
        // [A(id1), B(id2)] with B'(id2) becomes [B', A], and with C(id3) it becomes [C, A, B].
        for (model in tracks) {
            if (model.contentId == newCastTrackModel.contentId) {
                castTrackModel = model
                break
            }
        }
        if (castTrackModel != null) {
            tracks.remove(castTrackModel)
        }
        tracks.add(0, newCastTrackModel)
    }

    /**
     * 添加投屏连接监听
     */
    override fun addOnCastConnectListener(listener: CastConnectListener) {
        mediaRouterManager.addConnectListener(listener)
    }

    /**
     * 添加投屏设备状态改变监听
     */
    override fun addOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
        mediaRouterManager.addDeviceChangeListener(listener)
    }

    /**
     * 添加投屏可用监听
     */
    override fun addOnCastEnableListener(listener: NetworkChangeListener) {
        castEnableHelper.addListener(listener)
    }

    /**
     * 添加投屏销毁监听
     */
    override fun addOnCastPlayDestroyListener(listener: CastDestroyListener) {
        castPlayerManager.addPlayDestroyListener(listener)
    }

    /**
     * 添加投屏播放超时监听
     */
    override fun addOnCastPlayTimeoutListener(listener: CastListener) {
        castPlayerManager.addErrorListener(listener)
    }

    /**
     * 添加投屏播放状态监听
     */
    @MainThread
    override fun addOnCastPlayerStatusListener(listener: CastStatusListener) {
        castPlayerManager.addStatusListener(listener)
    }

    /**
     * 添加投屏播放切换设备监听
     */
    override fun addOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
        // Duplicate adds are ignored, so a listener is notified once per switch however often it
        // registers.
        if (!onCastSwitchDeviceListenerList.contains(listener)) {
            onCastSwitchDeviceListenerList.add(listener)
        }
    }

    /**
     * 清除投屏连接监听
     */
    override fun clearOnCastConnectListenerList() {
        mediaRouterManager.clearConnectListeners()
    }

    /**
     * 清除所有投屏可用监听
     */
    override fun clearOnCastEnableListenerList() {
        castEnableHelper.clearListeners()
    }

    /**
     * 连接投屏设备
     */
    @MainThread
    override fun connectedDevice(
        castDeviceModel: CastDeviceModel, fromClickBox: Boolean, from: String
    ) {
        try {
            val connectedDevice = getConnectedDevice()
            // change_device is logged only when a device is already connected and both its id and
            // its name differ. A device with the same name but a new id logs only select_device.
            if (connectedDevice != null && connectedDevice.deviceId != castDeviceModel.deviceId && connectedDevice.deviceName != castDeviceModel.deviceName) {
                //之前已经连接设备，现在切换设备
                getILogReporter(
                    from
                ).put("act", "change_device").apply()
            }
            // select_device is logged only after connectDevice returns. Any exception skips the
            // rest and is printed, not rethrown.
            mediaRouterManager.connectDevice(castDeviceModel)
            getILogReporter(from).put("act", "select_device").apply()
            // Only a connection started from the selection box suppresses the timeout and notifies
            // switch listeners.
            if (fromClickBox) {
                handleChangeDevicePlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 断开投屏连接，
     */
    @MainThread
    override fun disconnectedDevice(isPlaying: Boolean, from: String) {
        // The event is sent first, so it still carries the device type and name of the connection
        // being dropped.
        getILogReporter(from).put("act", "disconnect").apply()
        mediaRouterManager.disconnect()
        // The casting service is stopped only if init has stored a context.
        context?.let { CastService.stopCast(it) }
    }

    /**
     * 快进
     */
    @MainThread
    override fun fastForward(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            // Every transport method follows this pattern: log with the current item_src, forward
            // to CastManager, and swallow and print any exception. The callback then sees only
            // what CastManager reports.
            getILogReporter(from).put("act", "ast_forward")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.fastForward(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取投屏设备列表
     */
    @get:MainThread
    override val castDeviceList: List<CastDeviceModel> get() {
        // Reads the managers' current list, so it is filled only while discovery runs or has run.
        return mediaRouterManager.getCastDeviceList()
    }

    /**
     * 获取当前投屏在播放的播放器类型
     */
    val castPlayerType: String
        get() = castPlayerManager.getPlayerName()

    /**
     * 获取当前连接的投屏设备
     */
    @MainThread
    override fun getConnectedDevice(): CastDeviceModel? {
        return mediaRouterManager.getConnectedDevice()
    }

    /**
     * 获取当前连接的投屏设备名称，没有就是空字符串
     */
    val currentCastDeviceName: String
        get() = mediaRouterManager.getConnectedDevice()?.deviceName ?: ""

    /**
     * 获取当前投屏连接的设备类型，用于打点
     */
    override val currentCastDeviceType: String
        get() {
            // Also used as item_name in every analytics event.
            return CastDeviceUtils.getCastDeviceTypeName(mediaRouterManager.getConnectedDevice())
        }

    /**
     * 获取当前投屏的CastModel
     */
    override val currentCastModel: CastModel
        get() = castPlayerManager.getCastModel()

    /**
     * 获取当前投屏正在播放的Url
     */
    override val currentCastUrl: String
        get() = castPlayerManager.getCastModel().mediaUrl

    /**
     * 提供视频总时长
     */
    override fun getCurrentDuration(): Long {
        return castPlayerManager.getDuration()
    }

    /**
     * Raw state code from CastManager. isPause and isIdleStatus compare against it.
     */
    override val currentPlaybackState: Int
        get() = castPlayerManager.getPlayerState()

    /**
     * 提供当前播放时间
     */
    override fun getCurrentPosition(): Long {
        return castPlayerManager.getPosition()
    }

    /**
     * 获取当前连接的Route
     */
    val currentRouteInfo: RouteInfo?
        get() = castPlayerManager.getRouteInfo()

    /**
     * Empty string, not null, when CastManager holds no route.
     */
    override val currentRouteInfoId: String
        get() {
            val routeInfo = castPlayerManager.getRouteInfo()
            return routeInfo?.id ?: ""
        }

    /**
     * 获取MediaRouter
     */
    @MainThread
    fun getMediaRouter(): MediaRouter {
        return mediaRouterManager.getMediaRouter()
    }

    /**
     * 获取投屏字幕列表
     */
    val mediaTrackList: ArrayList<CastTrackModel>
        get() = castPlayerManager.getTracks()

    /**
     * 获取MediaRouteSelector
     */
    @MainThread
    fun getRouteSelector(): MediaRouteSelector {
        return mediaRouterManager.getRouteSelector()
    }

    /**
     * 获取当前选中字幕
     */
    override fun getSelectedTrackUrl(): String? {
        return castPlayerManager.getTrackUrl()
    }

    /**
     * 投屏初始化
     */
    @MainThread
    override fun init(context: Context) {
        try {
            // Only the first call registers. Later calls are ignored, even with a different
            // context.
            if (this.context == null) {
                this.context = context
                castEnableHelper.register(context)
                castEnableHelper.addListener(onCastEnableListener)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Casting counts as available while Wi-Fi or a hotspot is active.
     */
    override val isCastEnable: Boolean
        get() = castEnableHelper.isWifiOrApActive()

    @MainThread
    fun isCastPlayDestroy(): Boolean {
        return castPlayerManager.isStopped()
    }

    /**
     * 返回是否连接设备
     */
    override fun isConnectedDevice(): Boolean {
        return mediaRouterManager.getConnectedDevice() != null
    }

    fun isHaveMediaTrack(): Boolean {
        // False when nothing has been cast yet or the model has no tracks.
        return castModel?.tracks?.isNotEmpty() == true
    }

    @get:MainThread
    val isIdleStatus: Boolean
        /**
         * 判断是否是空闲
         */
        get() {
            val state = currentPlaybackState
            // Idle means any state other than 1, 2 and 3. State 2 is the paused state, as isPause
            // shows.
            return state != 3 && state != 1 && state != 2
        }

    @get:MainThread
    override val isPause: Boolean
        get() = this.currentPlaybackState == 2

    @get:MainThread
    override val isPlayAndPause: Boolean
        get() = castPlayerManager.isPlaying() || isPause || castPlayerManager.isBuffering()

    /**
     * 判断是否正在播放
     */
    @MainThread
    override fun isPlaying(): Boolean {
        return castPlayerManager.isPlaying()
    }

    /**
     * 暂停播放
     */
    @MainThread
    override fun pause(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "pause")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.pause(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @MainThread
    override fun play(url: String, title: String?) {
        // Derives the MIME type from the URL. The remaining parameters take the defaults declared
        // on CastContext.
        play(url, CastDeviceUtils.getMimeType(url), title)
    }

    @MainThread
    override fun play(url: String, startPosition: Long, title: String?) {
        play(
            url = url,
            mimeType = CastDeviceUtils.getMimeType(url),
            title = title,
            startPosition = startPosition
        )
    }

    /**
     * 开始播放
     *
     * @param url 播放地址
     * @param mimeType mimeType
     * @param title 标题
     * @param subTitle 子标题
     * @param description 描述
     * @param startPosition 开始播放进度
     * @param duration 总时长
     * @param posterUrl 主图url
     * @param bigTvPosterUrl 大屏主图url
     * @param customData 自定义数据
     */
    @MainThread
    override fun play(
        url: String,
        mimeType: String?,
        title: String?,
        subTitle: String?,
        description: String?,
        startPosition: Long?,
        duration: Long?,
        posterUrl: String?,
        bigTvPosterUrl: String?,
        customData: String?,
        from: String,
        playbackCallback: CastPlaybackCallback?
    ) {
        // Resolved first: with no matching route the model is never built and the callback is
        // never called.
        val routeInfo = getRouteInfo()
        if (routeInfo != null) {
            val castModel = CastDeviceUtils.buildCastModel(
                context!!,
                url,
                mimeType,
                title,
                subTitle,
                description,
                startPosition,
                duration,
                posterUrl,
                bigTvPosterUrl,
                customData
            )
            play(routeInfo, castModel, from, playbackCallback)
        }
    }

    /**
     * 开始播放
     *
     * @param routeInfo 当前选中设备的Route
     * @param castModel 当前播放的媒体信息
     */
    @MainThread
    private fun play(
        routeInfo: RouteInfo?, castModel: CastModel?, from: String = "",
        listener: CastPlaybackCallback? = null
    ) {
        Log.d(
            "tvcast-dlna",
            "play,routeInfo" + routeInfo?.name + " castModel:" + castModel?.mediaUrl
        )
        // Null route or model returns silently, without calling the listener.
        if (routeInfo == null || castModel == null) {
            return
        }
        // Same media already running on the same route: reports success at once instead of
        // restarting the cast.
        if (isCurrentPlayMedia(routeInfo, castModel)) {
            listener?.onSuccess("SUCCESS", null)
            return
        }
        // State is replaced before startCast, so later events and track edits refer to this model
        // even if the cast then fails.
        this.routeInfo = routeInfo
        this.castModel = castModel
        try {
            getILogReporter(from).put("act", "cast_play")
                .put("item_src", castModel.mediaUrl).apply()
            // The shared status listener is registered again on each play, after its from is
            // updated.
            with(onCastPlayerStatusListener) {
                this.from = from
                castPlayerManager.addStatusListener(this)
            }
            castPlayerManager.startCast(routeInfo, castModel, object : CastPlaybackCallback {
                override fun onError(status: String?, code: Int?, bundle: Bundle?) {
                    // The error text comes from the bundle's EXCEPTION key, and is "" when there
                    // is no bundle or key.
                    val msg = bundle?.getString("EXCEPTION", "") ?: ""
                    Log.e(TAG, "play error,code:${code} msg:$msg")
                    getILogReporter(from).put("act", "cast_play_fail")
                        .put("item_src", castModel.mediaUrl)
                        .put("state", "1")
                        .put("msg", msg)
                        .apply()
                    listener?.onError(status, code, bundle)
                }

                override fun onSuccess(status: String?, bundle: Bundle?) {
                    Log.d(TAG, "play success")
                    getILogReporter(from).put("act", "cast_play_success")
                        .put("item_src", castModel.mediaUrl)
                        .put("state", "0")
                        .apply()
                    // the casting notification stays while the device plays
                    context?.let { CastService.startCast(it) }
                    listener?.onSuccess(status, bundle)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除投屏播放器超时消息监听
     */
    override fun removeOnCastPlayTimeoutListener(listener: CastListener) {
        castPlayerManager.removeErrorListener(listener)
    }

    /**
     * 移除投屏连接监听
     */
    override fun removeOnCastConnectListener(listener: CastConnectListener) {
        mediaRouterManager.removeConnectListener(listener)
    }

    /**
     * 移除投屏Device设备状态监听
     */
    override fun removeOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
        mediaRouterManager.removeDeviceChangeListener(listener)
    }

    /**
     * 移除投屏可用监听
     */
    override fun removeOnCastEnableListener(listener: NetworkChangeListener) {
        castEnableHelper.removeListener(listener)
    }

    /**
     * 移除投屏播放销毁监听
     */
    override fun removeOnCastPlayDestroyListener(listener: CastDestroyListener) {
        castPlayerManager.removePlayDestroyListener(listener)
    }

    /**
     * 移除投屏播放状态监听
     */
    @MainThread
    override fun removeOnCastPlayerStatusListener(listener: CastStatusListener) {
        castPlayerManager.removeStatusListener(listener)
    }

    /**
     * 移除切换投屏设备状态监听
     */
    override fun removeOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
        // Removing a listener that is not registered is a no-op.
        if (onCastSwitchDeviceListenerList.contains(listener)) {
            onCastSwitchDeviceListenerList.remove(listener)
        }
    }

    /**
     * 请求投屏所需权限
     */
    @MainThread
    override fun requestPermissions(activity: FragmentActivity) {
        CastDeviceUtils.requestPermissions(activity)
    }

    /**
     * 继续播放
     */
    @MainThread
    override fun resume(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "play")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.resume(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 快退
     */
    @MainThread
    override fun rewind(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "rewind")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.rewind(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 调节播放进度
     *
     * @param position 播放进度
     */
    @MainThread
    override fun seek(position: Long, playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "drag_pos")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.seekTo(position, playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 投屏初始化MediaRouteButton
     */
    @MainThread
    fun setUpMediaRouteButton(
        activity: FragmentActivity,
        mediaRouteButton: MediaRouteButton
    ) {
        CastButtonFactory.setUpMediaRouteButton(activity, mediaRouteButton)
    }

    /**
     * 开始搜索设备
     */
    @MainThread
    override fun startSearchDevices() {
        try {
            // Players connect before discovery starts. stopSearchDevices reverses the order.
            castPlayerManager.connectPlayers()
            mediaRouterManager.startDiscovery()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @MainThread
    override fun stop(playbackCallback: CastPlaybackCallback?) {
        try {
            // Stopping is a full disconnect logged with from "stop". playbackCallback is not
            // passed on.
            disconnectedDevice(true, "stop")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止搜索设备
     */
    @MainThread
    override fun stopSearchDevices() {
        try {
            castPlayerManager.disconnectPlayers()
            mediaRouterManager.stopDiscovery()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停/播放切换
     */
    @MainThread
    override fun togglePlayback(from: String) {
        try {
            // The label is chosen from the state before toggling: a playing cast logs pause.
            val act = if (isPlaying()) "pause" else "play"
            getILogReporter(from).put("act", act)
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.togglePlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置播放字幕
     *
     * @param trackUrl         字幕Url
     * @param playbackCallback 字幕播放回调
     */
    @MainThread
    override fun updateTracks(trackUrl: String, playbackCallback: CastPlaybackCallback?) {
        // The local track list is updated before CastManager selects the track, so castModel shows
        // the chosen subtitle first.
        val newCastTrackModel = CastDeviceUtils.createTrackModel(trackUrl)
        updateCastTrackModel(newCastTrackModel)
        castPlayerManager.setTrackUrl(trackUrl)
        castPlayerManager.selectTrack(newCastTrackModel, playbackCallback)
    }

    /**
     * 降低播放音量
     */
    @MainThread
    override fun volumeDown(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "decrease_volume")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.volumeDown(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 升高播放音量
     */
    @MainThread
    override fun volumeUp(playbackCallback: CastPlaybackCallback?, from: String) {
        try {
            getILogReporter(from).put("act", "add_volume")
                .put("item_src", castModel?.mediaUrl ?: "").apply()
            castPlayerManager.volumeUp(playbackCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置播放字幕
     *
     * @param track            字幕模型
     * @param playbackCallback 字幕播放回调
     */
    @MainThread
    fun updateTracks(
        track: CastTrackModel,
        playbackCallback: CastPlaybackCallback? = null
    ) {
        // Goes straight to CastManager. Unlike the URL overload, it changes neither castModel's
        // tracks nor the stored track URL.
        castPlayerManager.selectTrack(track, playbackCallback)
    }

    /**
     * 设置播放器字幕列表
     *
     * @param tracks           字幕列表
     * @param playbackCallback 字幕播放回调
     */
    @MainThread
    fun updateTracks(
        tracks: ArrayList<CastTrackModel>,
        playbackCallback: CastPlaybackCallback? = null
    ) {
        // Replaces the player's subtitle list through CastManager only. castModel's tracks are not
        // touched.
        castPlayerManager.setSubtitleTracks(tracks, playbackCallback)
    }

    /**
     * 释放
     */
    @MainThread
    override fun release() {
        try {
            // Listener lists are cleared before the managers are released. Touching the lazy
            // managers here creates them if they were never used.
            clearOnCastConnectListenerList()
            clearOnCastEnableListenerList()
            castPlayerManager.release()
            mediaRouterManager.release()
            castEnableHelper.addListener(onCastEnableListener)
            // context is not cleared afterwards, so a later init returns without registering
            // again.
            castEnableHelper.unregister(context!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
