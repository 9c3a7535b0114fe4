/*
 * A full-screen video player screen that wraps a FullScreenVideoView around an AssistPlay, hands
 * it the player parameters from the launching Intent and starts playback. The companion's start
 * clamps the play index and looks up local video info on the IO dispatcher to pick an orientation.
 * startPlayer then keeps the video list in the static playlist and sends the parameters through
 * the Intent without it. onCreate reads that list back, sets the orientation, rebuilds the
 * parameters and clears the field, so startPlayer must run before the activity is created. While
 * the page is open, player events post play-record reports through a shared per-id job map, and
 * event-bus events mark entering, exiting and the privacy-folder lock.
 */
package com.dravovio.app.ui

import app.common.VideoEventReporter
import player.model.PlayerParam
import player.model.PlayerUiEntity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import service.ServiceLocator
import ci.ReceiverEventListener
import com.dravovio.app.FileUpApplication
import com.dravovio.ff.app.player.core.assist.AssistPlay
import app.isp.NetDiskLogicHelper
import app.isp.PlayerAdImpl
import app.isp.PlayerStates
import app.isp.PlayerUiProvider
import di.AssistPlayManager
import di.PlayerEvents
import di.PrivateEventCodes
import api.ApiClient
import fileup.pigeon.EventChannels
import app.channel.bridge.EventBusPlugin
import app.player2.PlayerParamWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import li.EventBundles
import li.PlayerEventListener
import player.proxy.PlayerController
import md.data.DataManagerProvider
import app.norvador.FloatPlayer
import app.context.AppContextHolder
import app.ext.VideoInfoExtKt

class PlayerActivity : BaseActivity(), EventBusPlugin.EventListener2 {
    /**
     * Sum of the engine's played durations across play-record events; onDestroy divides it by
     * 1000, so 65000 is reported as 65.
     */
    private var totalPlayedTime = 0
    /**
     * Holds "common", "float" or "error"; it is set before leaving through EVENT_FINISH and sent
     * with the exit_player event.
     */
    private var backReason = "common"

    /**
     * Read once from the launching Intent and cached by lazy, so a later onNewIntent does not
     * change it; it is empty when the extra is missing.
     */
    private val tag by lazy {
        (intent.getSerializableExtra("extra_player_params") as PlayerParamWrapper?)?.tag ?: ""
    }

    private val playerType by lazy {
        (intent.getSerializableExtra("extra_player_params") as PlayerParamWrapper?)?.playerType ?: 0
    }

    /**
     * Reuses the AssistPlay registered under tag if there is one, as when floatToFullScreen
     * reopens a floating video by its tag. Otherwise playerType 1 takes the cached AssistPlay or
     * builds one with that type, and any other type builds a default AssistPlay.
     */
    private val fullScreenVideoView by lazy {
        val assist = AssistPlayManager.getInstance().getByTag(tag)
        if (assist != null) {
            FullScreenVideoView(this, null, 0, assist)
        } else {
            val assistPlay = if (playerType == 1) {
                AssistPlayManager.getInstance().getCached() ?: AssistPlay(
                    context = this,
                    playerType = playerType
                )
            } else {
                AssistPlay(context = this)
            }
            FullScreenVideoView(this, null, 0, assistPlay)
        }
    }

    private val playerEventListener by lazy {
        object : PlayerEventListener {
            override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
                when (eventCode) {
                    PlayerEventListener.EVENT_PLAY_RECORD -> {
                        postPlayRecord()
                    }

                    PlayerEventListener.EVENT_START -> {
                        // A start that arrives while the page is below RESUMED, for example after
                        // it has gone to the background, is paused at once so the video does not
                        // play unseen.
                        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            fullScreenVideoView.pause()
                        }
                    }
                }
            }
        }
    }

    /**
     * showRateGuideDialogIfNeed returns false, so this path always finishes the page and then
     * calls the controller.
     */
    private fun back() {
        if (showRateGuideDialogIfNeed()) {
            fullScreenVideoView.pause()
        } else {
            realBack()
            // The controller's back hook is the member it declares as isPlaying(): it clears the
            // per-video ad state (PlayerAdImpl) and its result is not used.
            (ServiceLocator.get(PlayerController::class.java))?.isPlaying()
        }
    }

    //开关打开时先展示 Flutter 加载页，回调 "play" 后才显示并继续播放
    private fun fakeLoading(paramWrapper: PlayerParamWrapper?) {
        // Runs only when the wrapper asks for the video loading page.
        if (paramWrapper == null) return
        if (!paramWrapper.isShowVideoLoading) return
        VideoEventReporter.instance.setEnabled(true)
        val vi = fullScreenVideoView.assistPlay.videoInfo ?: return
        val path = vi.videoInfo.path ?: return
        // Live videos, videos with an empty path and missing video info skip the loading page, and
        // playback goes on as normal.
        if (path.isEmpty() || vi.isLive()) {
            return
        }
        NetDiskLogicHelper.setLoading(true)
        // The player stays hidden until the loading page calls back.
        fullScreenVideoView.visibility = View.INVISIBLE
        // Makes the callback act only once; a repeat call still runs the loading-finish callback
        // and turns the reporter off, but then returns early.
        var isComplete = false
        FlutterCacheEngineActivity.start(this, null, null, false) {
            NetDiskLogicHelper.loadingFinishCallback.invoke()
            VideoEventReporter.instance.setEnabled(false)
            if (isComplete)
                return@start
            isComplete = true
            VideoEventReporter.instance.setEnabled(false)
            // Only the action "play" shows the player and resumes it; any other action closes the
            // page.
            if (it == "play") {
                fullScreenVideoView.visibility = View.VISIBLE
                fullScreenVideoView.resumePlay()
            } else {
                finish()
            }
        }
        // Pauses right after opening the loading page, so the video does not advance behind it.
        fullScreenVideoView.pause()
        // The reporter's Java form takes (bufferingText, videoName, isLoading, videoDuration,
        // isToReset, itemId, groupId).
        VideoEventReporter.instance.reportVideoLoading(
            null, vi.videoInfo.title, true, null, null, vi.videoInfo.id,
            VideoInfoExtKt.getVgroup(vi.videoInfo)
        )

    }

    private fun postPlayRecord() {
        // Reports only for AssistPlay type 0 and net-disk videos where neither download nor the
        // save button is allowed.
        if (fullScreenVideoView.assistPlay.type != 0) {
            return
        }
        val player = fullScreenVideoView.assistPlay
        val vi = player.videoInfo ?: return
        val info = vi.videoInfo
        if (!VideoInfoExtKt.isNetDisk(info)) {
            return
        }
        if (NetDiskLogicHelper.isDownloadAllowed(vi) || NetDiskLogicHelper.isSaveButtonVisible(vi)) {
            return
        }
        val id = info.id
        //累加当前播放的时间，上报统计播放时长
        // The engine's played duration (CommonPlayer: the media info's play time plus the
        // distance from its last position).
        val currentPlayDuration = player.player.playedDuration
        totalPlayedTime += currentPlayDuration
        // The position is taken now, before the job runs, so the report carries the position at
        // the time of the event.
        val removeProgress = player.player.currentPosition
        // Keyed by video id in the companion map, which all instances share; a newer event for the
        // same id cancels the pending report and replaces it.
        val cur = postPlayRecordJobs[id]
        cur?.cancel()
        postPlayRecordJobs[id] = MainScope().launch {
            fullScreenVideoView.assistPlay.videoInfo?.let {
                try {
                    // The ids "error" (in any case) and empty ids are never reported. The playing
                    // check is made when the job runs, not when the event came in.
                    if (!it.isPlaying() && id.isNotEmpty() && !id.equals("error", true)) {
                        ApiClient.service.reportPlayRecord(
                            id,
                            currentPlayDuration / 1000,
                            removeProgress / 1000,
                        )
                    }
                } catch (e: Exception) {
                    //上报失败时忽略
                }
            }
            // Sent whether the report was made, skipped or threw.
            EventBusPlugin.companion.dispatchEvent(
                EventChannels.PluginEvent.EventMessageBuilder()
                    .setEventKey("play_time_report_success").build()
            )
            // Drops the finished job so the map holds only pending reports.
            postPlayRecordJobs.remove(id)
        }
    }

    private fun realBack() {
        finish()
    }

    private fun showRateGuideDialogIfNeed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the content view first creates the lazy view, which reads tag and playerType
        // from the Intent here.
        setContentView(fullScreenVideoView)
        EventBusPlugin.companion.dispatchEvent(
            EventChannels.PluginEvent.EventMessageBuilder()
                .setEventKey("enter_player")
                .build()
        )
        // Paired with the removal in onDestroy.
        EventBusPlugin.companion.addListener("lockPrivacyFolderInPlayer", this)
        var paramWrapper = intent.getSerializableExtra("extra_player_params") as PlayerParamWrapper?
        var params = paramWrapper?.player
        // The list that startPlayer left in the companion, since the Intent carries an empty one.
        playlist?.apply {
            if (isNotEmpty() && params != null) {
                var index = 0

                // When playIndex is inside the list, the entry's landscape flag picks the
                // orientation: true gives sensor landscape, false or null gives sensor portrait.
                // Otherwise the index falls back to 0 and the orientation is left alone; for
                // example, a size of 3 with playIndex 5 gives index 0.
                if (size > params.playIndex) {
                    requestedOrientation = if (get(params.playIndex).landscape == true) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    }
                    index = params.playIndex
                }
                params = params.copy(playlist.orEmpty(), index, params.from, params.folderName)
                //重置数组
                playlist = null
            }

        }
        // With no parameters in the Intent, playback is set up with an empty list at index 0.
        fullScreenVideoView.setUp(
            this, params ?: PlayerParam(listOf(), 0, "", "")
        )
        fullScreenVideoView.addOnPlayerEventListener(playerEventListener)
        fullScreenVideoView.setOnReceiverEventListener(this, object : ReceiverEventListener {
            override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
                when (eventCode) {
                    PrivateEventCodes.EVENT_FINISH -> {
                        val reason = bundle!!.getString("string_data")
                        when (reason) {
                            "normal" -> {
                                backReason = "common"
                                back()
                            }

                            "error", "float" -> {
                                backReason = if (reason == "float") "float" else "error"
                                // The flag is true only when leaving for the floating window;
                                // onEvent and the FloatPlayer listeners read it.
                                FileUpApplication.isSkipBackgroundLock = (reason == "float")
                                if (reason == "float") {
                                    // The floating window has its own layer: the page's controllers
                                    // leave the session with the page.
                                    fullScreenVideoView.removeControllers()
                                }
                                // Resets the reporter's loading state to false before leaving.
                                VideoEventReporter.instance.reportVideoLoading(null, null, false, null, null, null, null)
                                realBack()
                            }
                        }
                    }
                }
            }
        })
        fullScreenVideoView.startPlay()
        // Runs after startPlayPlay so fakeLoading can hide and pause a player that has already
        // started.
        fakeLoading(paramWrapper)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusPlugin.companion.removeListener("lockPrivacyFolderInPlayer", this)
        fullScreenVideoView.removeOnPlayerEventListener(playerEventListener)

        // Reports totalPlayedTime in seconds along with the user type and backReason.
        EventChannels.PluginEvent.EventMessageBuilder()
            .setEventKey("exit_player")
            .setData(
                mapOf(
                    "playVideoTime" to totalPlayedTime / 1000,
                    "userType" to (ServiceLocator.get(PlayerController::class.java) as PlayerAdImpl).ascribeInfo?.userType,
                    "backReason" to backReason
                )
            )
            .build().apply {
                EventBusPlugin.companion.dispatchEvent(this)
            }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Uses the typed getSerializableExtra on API 33 and above, and a safe cast on older
        // versions.
        val paramWrapper =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra("extra_player_params", PlayerParamWrapper::class.java)
            } else {
                intent?.getSerializableExtra("extra_player_params") as? PlayerParamWrapper
            }

        // An Intent without player parameters leaves the current playback unchanged.
        if (paramWrapper == null) return
        // The list comes from the companion playlist that startPlayer filled; unlike onCreate,
        // this path does not clear it.
        fullScreenVideoView.setPlayerParam(paramWrapper.player.copy(playlist.orEmpty(), paramWrapper.player.playIndex, paramWrapper.player.from, paramWrapper.player.folderName))
    }

    override fun onEvent(event: EventChannels.PluginEvent) {
        if (event.eventKey == "lockPrivacyFolderInPlayer") {
            // While the floating window is being used, the privacy lock is skipped.
            if (FileUpApplication.isSkipBackgroundLock) {
                return
            }
            //隐私文件夹上锁
            val playerUi = PlayerUiProvider.playerUi
            // The lock page is shown only when the shared player UI reports that it is playing.
            if (playerUi?.isPlaying() == true) {
                // Records whether this view was paused here, so only that playback is resumed
                // after the lock page.
                var isPlaying = false
                if (fullScreenVideoView.isPlaying()) {
                    fullScreenVideoView.pause()
                    isPlaying = true
                }
                FlutterEngineActivity.start(
                    this,
                    "/dialogContainer",
                    mapOf("dialog" to "privacy_folder_lock_page"),
                    false,
                ) { action ->
                    if (action == "true") {
                        if (isPlaying) {
                            fullScreenVideoView.resumePlay()
                            isPlaying = false
                        }
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        //记录当前的选片列表
        private var playlist: MutableList<PlayerUiEntity>? = null

        /**
         * Pending play-record jobs by video id, shared by every PlayerActivity.
         */
        private val postPlayRecordJobs by lazy {
            mutableMapOf<String, Job>()
        }

        /**
         * The listeners are registered once, when the companion is first used.
         */
        init {
            // Leaving the floating window clears the skip flag.
            FloatPlayer.setExitListener {
                if (FileUpApplication.isSkipBackgroundLock) {
                    FileUpApplication.isSkipBackgroundLock = false
                }
            }
            // Entering from the floating window sends the skip event once, clears the flag, and
            // then reopens full screen with the floating player's tag.
            FloatPlayer.setEnterListener {
                if (FileUpApplication.isSkipBackgroundLock) {
                    //不再进行后台锁定监控判断
                    EventBusPlugin.companion.dispatchEvent(
                        EventChannels.PluginEvent.EventMessageBuilder()
                            .setEventKey("skipTheBackgroundLockJudgment")
                            .build()
                    )
                    FileUpApplication.isSkipBackgroundLock = false
                }
                floatToFullScreen(it.tag)
            }
        }

        private fun floatToFullScreen(tag: String) {
            MainScope().launch(Dispatchers.Main) {
                // The list is empty and the type is 0; onCreate finds the running AssistPlay
                // through this tag.
                startPlayer(AppContextHolder.getContext(), PlayerParamWrapper(PlayerParam(listOf(), 0, "", ""), tag, 0, false))
            }
        }

        fun startActivityWithLog(context: Context, intent: Intent?) {
            // A null Intent does nothing.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

        @MainThread
        private fun startPlayer(context: Context, paramWrapper: PlayerParamWrapper, landscapeOverride: Boolean? = null) {
            val intent = Intent(context, PlayerActivity::class.java)
            playlist = paramWrapper.player.videoList.toMutableList()
            // When an orientation is given, the entry at playIndex is replaced with a copy that
            // carries that landscape flag.
            if (landscapeOverride != null && !playlist.isNullOrEmpty()) {
                //copy且赋值Landscape
                playlist = playlist?.apply {
                    set(
                        paramWrapper.player.playIndex, get(paramWrapper.player.playIndex).let { it.copy(it.videoInfo, it.mediaSource, landscapeOverride) }
                    )
                }
            }
            // 选片列表经 playlist 传递，不放进 Intent
            paramWrapper.player = paramWrapper.player.copy(
                listOf(), paramWrapper.player.playIndex, paramWrapper.player.from, paramWrapper.player.folderName
            )
            // Needed because the context can be the application context, as with
            // floatToFullScreen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("extra_player_params", paramWrapper)
            startActivityWithLog(context, intent)
            // While the floating window is active, it is told that another video is being played.
            if (FileUpApplication.isSkipBackgroundLock) {
                //通知浮窗正在播放其他视频
                FloatPlayer.getAssistPlay()?.let {
                    val eventCode = PlayerEvents.EVENT_COMMAND
                    val bundle = EventBundles.obtain()
                    bundle.putString("string_data", "play_other_video")
                    it.dispatchReceiverEvent(eventCode, bundle)
                }
            }
        }

        fun start(context: Context, playerParamWrapper: PlayerParamWrapper) {
            // Runs on the IO dispatcher for the database lookup and switches to Main for
            // startPlayer.
            MainScope().launch(Dispatchers.IO) {
                // Clamps the index: a playIndex at or past the list size, or a negative one,
                // becomes 0. For example, a size of 4 with playIndex 4 gives 0, and playIndex -1
                // gives 0.
                var index = if (playerParamWrapper.player.playIndex < playerParamWrapper.player.videoList.size) {
                    playerParamWrapper.player.playIndex
                } else {
                    0
                }
                if (index < 0) {
                    index = 0
                }
                val wrapper = playerParamWrapper.copy(
                    playerParamWrapper.player.copy(playerParamWrapper.player.videoList, index, playerParamWrapper.player.from, playerParamWrapper.player.folderName),
                    playerParamWrapper.tag, playerParamWrapper.playerType, playerParamWrapper.isShowVideoLoading
                )
                if (playerParamWrapper.player.videoList.isNotEmpty()) {
                    // The local record of the selected video gives the orientation override.
                    val info = DataManagerProvider.getDataManager().getVideoById(wrapper.player.videoList[index].videoInfo.id)
                    if (info != null) {
                        val landscape = VideoInfoExtKt.getVideoOrientation(info)
                        // postValue is used because this code runs off the main thread.
                        PlayerStates.hasLocalInfo.postValue(true)
                        withContext(Dispatchers.Main) {
                            startPlayer(context, wrapper, landscape)
                        }
                    } else {
                        PlayerStates.hasLocalInfo.postValue(false)
                        withContext(Dispatchers.Main) {
                            startPlayer(context, wrapper)
                        }
                    }
                } else {
                    // An empty list skips the lookup and leaves hasLocalInfo unchanged.
                    withContext(Dispatchers.Main) {
                        startPlayer(context, wrapper)
                    }
                }
            }
        }
    }


}
