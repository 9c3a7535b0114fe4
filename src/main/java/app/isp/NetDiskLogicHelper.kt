package app.isp

import android.content.Context
import api.ApiClient
import app.common.*
import app.common2.*
import app.config2.AppSettings
import app.config4.ConfigManager
import app.context.AppContextHolder
import app.download2.*
import app.ext.*
import app.player3.PlayerBaseProvider
import app.util.PLog
import app.util3.JsonUtils
import assist.AssistPlay
import assist.AssistPlayManager
import assist.PlayerSession
import assist.PrivateEventCodes
import com.dravovio.app.android.R
import com.dravovio.app.bean.*
import com.dravovio.app.plugin.DownloadPlugin
import com.dravovio.app.ui.FlutterDialogEngineActivity
import com.dravovio.app.ui.FlutterEngineActivity
import com.dravovio.app.ui.video_controller.*
import com.dravovio.pl.base.dialog.NormalTipDialog
import downloadtask.getFilePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import playback.isLocalVideo
import player.model.PlayerUiEntity
import playerevent.PlayerEventKeys
import playlist.PlaylistFetcher

object NetDiskLogicHelper {

    fun buildAnalyticsParams(playerUiEntity: PlayerUiEntity): Map<String, String> {
        if (!playerUiEntity.videoInfo.isNetDisk) return emptyMap()
        // Logged-out users report "not_login" instead of a boolean.
        val isSaveToNetDisk = if (UserManager.isLogin) {
            currentItem.isSelfVideo.toString()
        } else {
            "not_login"
        }
        val vgroup = currentItem?.vgroup ?: ""
        val resolutionInfo = playerUiEntity.getCacheResolutionInfo()
        val playingVgroupId =
            if (resolutionInfo == null || currentItem?.resolutionList.isNullOrEmpty()) {
                currentItem?.vgroup ?: ""
            } else {
                currentItem?.resolutionList?.firstOrNull { it.type == resolutionInfo.selectedType }?.vgroup
                    ?: ""
            }
        val itemName = currentItem?.name ?: ""
        val tpId = currentItem?.tpid?.toString() ?: ""
        return mapOf(
            "is_save" to isSaveToNetDisk,
            "item_id" to playerUiEntity.videoInfo.id,
            "vgroup_play" to playingVgroupId,
            "vgroup" to vgroup,
            "item_name" to itemName,
            "tpid" to tpId,
            "is_vault" to playerUiEntity.isPlaying.toString(),
        )
    }

    fun onLimitAdvFeatureClick(
        from: String,
        context: Context,
        playerUIEntity: PlayerUiEntity,
        assistPlay: AssistPlay,
        scope: CoroutineScope?,
        callback: ((Boolean) -> Unit)?,
    ): Boolean {
        if (isShareOrSdirVisible(playerUIEntity)) {
            val isPlaying = assistPlay.isPlaying
            if (isPlaying) {
                assistPlay.pause()
            }
            var isGoToSave = false
            // isGoToSave tells the dismiss listener not to resume playback, because the save flow
            // resumes it after its own result.
            val guideSaveDialog = GuideSaveDialog(from, context) {
                isGoToSave = true
                (scope ?: MainScope()).launch {
                    onClickSaveToDisk(context, playerUIEntity) {
                        if (it) {
                            // 引导保存弹窗弹出并真实保存成功情况发送保存成功的埋点
                            trackEvent(
                                "save_guide_dialog",
                                "act" to "save_suc",
                                "from" to from,
                            )
                        }
                        if (isPlaying) {
                            assistPlay.start()
                        }
                        callback?.invoke(it)
                    }
                }
            }
            guideSaveDialog.setOnDismissListener {
                // Playback resumes on dismiss only if it was playing before and the user did not
                // choose save.
                if (isPlaying && !isGoToSave) {
                    assistPlay.start()
                }
            }
            guideSaveDialog.show()
            return true
        }
        return false
    }

    var currentItem: ItemInfo? = null
    var ascribeInfo: AscribeInfo? = null

    /**
     * Runs the stored callback at most once, then clears it, and turns off further storing.
     */
    val resetCallback = {
        callbackEnabled = false
        pendingCallback?.invoke()
        pendingCallback = null
    }

    private var pendingCallback: (() -> Unit)? = null
    var callbackEnabled = false

    val assistActionPrimary = PrivateEventCodes.nextCode()
    val assistActionSecond = PrivateEventCodes.nextCode()
    val assistActionThird = PrivateEventCodes.nextCode()
    val assistActionFourth = PrivateEventCodes.nextCode()
    val assistActionFifth = PrivateEventCodes.nextCode()

    /**
     * 播放会话不再活跃时清除缓存的详情
     */
    fun resetIfAssistNotActive(assistUid: Int) {
        if (!PlayerSession.isActive(assistUid)) {
            currentItem = null
            ascribeInfo = null
        }
    }

    /**
     * 获取播放器相关逻辑数据。
     */
    suspend fun resolvePlayerInfoIfNeed(
        coroutineScope: CoroutineScope,
        playerUIEntity: PlayerUiEntity,
        assistPlay: AssistPlay,
    ): Boolean {
        //非网盘视频无需重新获取
        if (!playerUIEntity.videoInfo.isNetDisk) return true
        //已有播放地址且 isMuted 时无需重新获取
        if (playerUIEntity.path.isNotEmpty() && playerUIEntity.isMuted) {
            return true
        }
        assistPlay.sendEvent(SubscribeController.hideEventCode)
        assistPlay.sendEventOnce(PlayerEventKeys.subscribeEventCode())
        val playerDetail = coroutineScope.async {
            val fileDetail = PendingService.requestSaveDetail(playerUIEntity.videoInfo.id)
            fileDetail
        }
        val playerResponse =
            PendingService.requestFileDetailWithCompleteData(
                playerUIEntity.videoInfo.id,
                playerUIEntity.videoInfo.netdiskShareToken
            )
        // A null response keeps the existing path and reports success, so playback is not blocked
        // when the detail cannot be fetched.
        if (playerResponse == null) return true
        // Status 20001 shows the deleted-file tip and 20002 shows the removed-link tip. Both send
        // "error" to the player and return false so the caller stops.
        if (playerResponse.status == 20001) {
            sendStringData(assistPlay, "error")
            val tipString = AppContextHolder.appContext.getString(R.string.tip_file_deleted)
            ToastUtils.showToast(tipString)
            return false
        } else if (playerResponse.status == 20002) {
            sendStringData(assistPlay, "error")
            val tipString = AppContextHolder.appContext.getString(R.string.tip_link_remove)
            ToastUtils.showToast(tipString)
            return false
        }
        // The save-detail request started above runs concurrently with the file-detail request and
        // is awaited only once the status checks pass. A null detail, or a null saveFlag, counts
        // as not saved.
        playerDetail.await().let {
            playerUIEntity.videoInfo.isAlreadySaved = it?.saveFlag == true
        }

        val fileDetail = playerResponse.data
        val itemInfo = fileDetail?.itemInfo ?: return true
        currentItem = itemInfo
        ascribeInfo = fileDetail.ascribeInfo
        var playerUri = itemInfo.url
        playerUIEntity.videoInfo.path = playerUri
        if (playerUIEntity.videoInfo.title.isNullOrEmpty()) {
            playerUIEntity.videoInfo.title = currentItem?.name
        }
        // Server duration is in seconds and stored in milliseconds; for example a duration of 95
        // becomes 95000. A missing item or duration yields 0.
        playerUIEntity.videoInfo.durationTime = (currentItem?.duration ?: 0) * 1000L
        playerUIEntity.videoInfo.size = currentItem?.size ?: 0L
        if (playerUIEntity.videoInfo.thumbnailPath.isNullOrEmpty()) {
            playerUIEntity.videoInfo.thumbnailPath = currentItem?.cover
        }
        if (itemInfo.op_type == "g_vip_limit") {
            playerUIEntity.videoInfo.isVip = true
            if (UserManager.isLogin) {
                SubscribeController.requestUpdateUser()
            }
        } else {
            playerUIEntity.videoInfo.isVip = false
        }
        playerUIEntity.videoInfo.vgroup = itemInfo.vgroup
        playerUIEntity.videoInfo.fromSdir = itemInfo.fromSdir == true
        playerUIEntity.videoInfo.alreadyJoin = itemInfo.alreadyJoin == true
        PLog.debug(
            "NetDiskLogicHelper",
            "resolvePlayerInfoIfNeed,itemId:${itemInfo.id},vgroup:${itemInfo.vgroup},url:${playerUri}"
        )
        // These five events are sent only after currentItem, ascribeInfo and the video fields are
        // updated, so receivers see the new detail. The order is fixed here.
        assistPlay.sendEvent(assistActionPrimary)
        assistPlay.sendEvent(assistActionFifth)
        assistPlay.sendEvent(assistActionSecond)
        assistPlay.sendEvent(assistActionFourth)
        assistPlay.sendEvent(assistActionThird)
        VideoEventReporter.reportVideoLoading(
            duration = (playerUIEntity.videoInfo.durationTime / 1000).toInt(),
            title = playerUIEntity.videoInfo.title,
            itemId = playerUIEntity.videoInfo.id,
            vgroupId = playerUIEntity.videoInfo.vgroup
        )
        val resolutionList = itemInfo.resolutionList
        // Resolution work runs on the shared thread pool but is joined, so the path is final
        // before this method returns true.
        coroutineScope.launch(ThreadPools.executor.asCoroutineDispatcher()) {
            saveResolutionInfo(playerUIEntity, resolutionList, itemInfo)
        }.join()
        return true
    }

    private suspend fun saveResolutionInfo(
        playerUIEntity: PlayerUiEntity,
        resolutionList: List<Resolution>?,
        itemInfo: ItemInfo,
    ) {
        val config = PlaylistFetcher.fetchPlayerEntity(playerUIEntity) ?: return
        val cacheResolutionInfo = config.getCacheResolutionInfo()
        var resolutionInfo: ResolutionInfo? = null
        if (!resolutionList.isNullOrEmpty()) {
            // The resolution with def "1" is preferred as the starting path. Without it the item
            // url is played and the first listed type is marked selected.
            val existResolution = resolutionList.firstOrNull { it.def == "1" }
            var type: String? = null
            if (existResolution != null) {
                playerUIEntity.videoInfo.path = existResolution.url
                type = existResolution.type
            } else {
                playerUIEntity.videoInfo.path = itemInfo.url
                type = resolutionList.first().type
            }
            resolutionInfo = ResolutionInfo(type, resolutionList)
        } else {
            playerUIEntity.videoInfo.path = itemInfo.url
        }
        // A cached choice takes priority. Its selected type is copied into the fresh list and its
        // url becomes the path, falling back to the item url when that type is gone. The cached
        // config is then synced and joined.
        if (cacheResolutionInfo != null) {
            if (resolutionInfo == null) {
                //没有清晰度列表时移除缓存的清晰度信息
                config.videoInfo.extMapInfo.remove("key_ext_resolution")
                PlaylistFetcher.launchSync(config).join()
            } else {
                resolutionInfo.setSelectedType(cacheResolutionInfo.selectedType)
                playerUIEntity.videoInfo.path =
                    resolutionList?.firstOrNull { r -> r.type == resolutionInfo.selectedType }?.url
                        ?: itemInfo.url
                config.setCacheResolutionInfo(resolutionInfo)
                PlaylistFetcher.launchSync(config).join()
            }
        } else {
            if (resolutionInfo != null) {
                playerUIEntity.setCacheResolutionInfo(resolutionInfo)
            }
        }
        // This runs last so that a finished local download overrides any network path chosen
        // above.
        replacePathForDownloadedItem(playerUIEntity)
    }

    fun replacePathForDownloadedItem(playerUIEntity: PlayerUiEntity) {
        if (!UserManager.isLogin) return
        var taskInfo: DownloadTask?
        val resolutionInfo = playerUIEntity.getCacheResolutionInfo()
        if (resolutionInfo != null) {
            // The cached info is assumed to have a selected resolution; a null selection throws
            // here.
            val playingResolution = resolutionInfo.getSelectedResolution()!!
            // When fromOri is "1" the resolution is the original, so the download task is keyed by
            // the video's own vgroup. Without a cached resolution an empty vgroup is used.
            var vgroupId =
                if (playingResolution.fromOri == "1") playerUIEntity.videoInfo.vgroup else playingResolution.vgroup
            taskInfo = DownloadManager.getTask(
                DownloadPlugin.taskKey(
                    playerUIEntity.videoInfo.id,
                    vgroupId ?: ""
                )
            )
            if (taskInfo == null) {
                return
            }
        } else {
            taskInfo = DownloadManager.getTask(
                DownloadPlugin.taskKey(playerUIEntity.videoInfo.id, "")
            )
            if (taskInfo == null) {
                return
            }
        }
        // Only a completed task replaces the path, so partial or failed downloads keep streaming.
        if (taskInfo.state != "SUCCESS") return
        PLog.debug("NetDiskLogicHelper", "replacePathForDownloadedItem,taskInfo.filePath:${taskInfo.getFilePath()}")
        playerUIEntity.videoInfo.path = taskInfo.getFilePath()
    }

    /**
     * 登陆或者订阅.
     * 用户登录后检查是否受限视频，是受限视频则请求订阅，否已经处理普通视频逻辑
     */
    private suspend fun loginOrSubscribeIfNeed(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        from: String,
        callback: () -> Unit,
    ) {
        val activity = findAppCompatActivity(context) ?: return
        if (UserManager.isLogin) {
            showSubscribeTipThenRun(context, playerUiEntity, callback)
        } else {
            // A not-logged-in user is sent to login only once item detail exists. If the detail
            // request fails, a network error toast is shown instead and the callback never runs.
            if (currentItem != null) {
                openLoginPage(activity, from, callback)
            } else {
                val response = PendingService.requestFileDetail(
                    playerUiEntity.videoInfo.id,
                    playerUiEntity.videoInfo.netdiskShareToken
                )
                currentItem = response?.itemInfo
                if (currentItem != null) {
                    openLoginPage(activity, from, callback)
                } else {
                    ToastUtils.showResourceToast(R.string.player_ui_network_error)
                }
            }
        }
    }

    /**
     * 订阅或登录
     * 已登录则打开订阅页，未登录则先登录再重试
     */
    fun subscribeOrLogin(
        context: Context,
        from: String,
        callback: () -> Unit,
    ) {
        val activity = findAppCompatActivity(context) ?: return
        if (UserManager.isLogin) {
            openSubscribePage(activity, from) {
                UserManager.refresh()
                val assistPlay = AssistPlayManager.getInstance().assistPlay()
                if (assistPlay != null) {
                    assistPlay.sendEvent(assistActionFourth)
                }
                callback()
            }
        } else {
            // After a successful login the whole check runs again, so a newly logged-in user goes
            // straight to the subscribe page.
            openLoginPage(context, from) {
                subscribeOrLogin(context, from, callback)
            }
        }
    }

    /**
     * 是否显示保存按钮
     */
    fun isSaveButtonVisible(playerUIEntity: PlayerUiEntity): Boolean {
        //按钮显示必须满足以下情况
        return !isDownloadAllowed(playerUIEntity) && !UserManager.isVip
                && (playerUIEntity.videoInfo.getViewFrom() == "share" || playerUIEntity.isSdirVisible || playerUIEntity.isFromSearch) //是对外分享或对外收集
                && !currentItem.isSelfVideo   //不是自己的视频
                && !playerUIEntity.videoInfo.isAlreadySaved   //不是已经添加
    }

    /**
     * 是否需要弹出引导保存弹窗
     */
    fun isShareOrSdirVisible(playerUIEntity: PlayerUiEntity): Boolean {
        return listOf("sdir", "share").contains(playerUIEntity.videoInfo.getViewFrom()) &&
                (!UserManager.isLogin || isClarityControlOn && !currentItem.isSelfVideo && !playerUIEntity.videoInfo.isAlreadySaved)
    }


    /**
     * 是否是来自搜索
     */
    private val PlayerUiEntity.isFromSearch: Boolean
        get() {
            val isFromSearch = subtitle == "search"
            return isFromSearch && isPublicSearchPreviewEnabled
        }

    /**
     * 付费控制
     */
    fun isKeyEnabled(key: String): Boolean {
        return if (UserManager.isVip) false else key.checkKeyEnabled()
    }

    /**
     * 功能控制
     */
    private fun String.checkKeyEnabled(): Boolean {
        return AppSettings.isFeatureEnabled(this)
    }

    private val isClarityControlOn: Boolean
        get() = ConfigManager.getFunction("app_ui", "clarity_control").getBoolean("is_show", false)


    /**
     * 是否显示转存的按钮
     */
    private val PlayerUiEntity.isSdirVisible: Boolean
        get() = videoInfo.getViewFrom() == "sdir" && AppSettings.isShowControl

    /**
     * 搜索预览视频控制
     */
    val isPublicSearchPreviewEnabled: Boolean by lazy {
        ConfigManager
            .getFunction("app_ui", "public_search_preview_ctl")
            .getBoolean("is_open", false)
    }

    /**
     * 收藏夹开关
     */
    val isFavouriteFolderEnabled: Boolean by lazy {
        ConfigManager
            .getFunction("player_ui", "favourite_folder_control")
            .getBoolean("is_open", false)
    }


    //region ----------------------按钮点击事件处理--------------------
    /**
     * 是否允许直接下载：
     * 非分享来源、来自收集目录、尚未加入且不是来自搜索。
     */
    fun isDownloadAllowed(playerUIEntity: PlayerUiEntity): Boolean {
        return playerUIEntity.videoInfo.getViewFrom() != "share" && playerUIEntity.videoInfo.isFromSdir &&
                !playerUIEntity.videoInfo.isAlreadyJoined && !playerUIEntity.isFromSearch
    }

    /**
     * 判断能否订阅
     */
    fun canSubscribe(playerUiEntity: PlayerUiEntity): Boolean {
        return playerUiEntity.videoInfo.isVip && !currentItem.isSelfVideo && !UserManager.isVip
    }

    /**
     * 离线或已下载时可用；否则需要有可用的详情且不受订阅和直接下载限制
     */
    fun isActionEnabled(playerUiEntity: PlayerUiEntity): Boolean {
        if (playerUiEntity.isOfflineOrDownloaded) return true
        // Actions are disabled when a non-local video has no detail yet, when subscription is
        // required, or when direct download applies.
        return !(!isLocalVideo(playerUiEntity.videoInfo) && currentItem == null ||
                canSubscribe(playerUiEntity) || isDownloadAllowed(playerUiEntity))
    }

    /**
     * 规则与 isActionEnabled 相同
     */
    fun isMoreActionEnabled(playerUiEntity: PlayerUiEntity): Boolean {
        if (playerUiEntity.isOfflineOrDownloaded) return true
        return !(!isLocalVideo(playerUiEntity.videoInfo) && currentItem == null ||
                canSubscribe(playerUiEntity) || isDownloadAllowed(playerUiEntity))
    }

    /**
     * 网盘视频、不是自己的视频且不受订阅限制时可保存
     */
    fun isSaveActionEnabled(playerUiEntity: PlayerUiEntity): Boolean {
        if (playerUiEntity.isOfflineOrDownloaded) return false
        // A muted entity, the user's own video, or a subscription requirement blocks saving.
        // Search previews may save even where direct download applies.
        return playerUiEntity.videoInfo.isNetDisk && !playerUiEntity.isMuted && !isOwnVideo &&
                !canSubscribe(playerUiEntity) &&
                (playerUiEntity.isFromSearch || !isDownloadAllowed(playerUiEntity))
    }

    /**
     * 离线视频可分享；网盘视频需登录且未被隐藏分享
     */
    fun isShareActionEnabled(playerUiEntity: PlayerUiEntity): Boolean {
        if (playerUiEntity.isOfflineOrDownloaded) return true
        if (UserManager.isLogin && playerUiEntity.videoInfo.isNetDisk) {
            val itemInfo = currentItem ?: return false
            // vLb values 1 and 2 always hide sharing. Otherwise hide_share, direct download and
            // search only matter for other users' videos.
            return !(itemInfo.vLb == 1 || itemInfo.vLb == 2 ||
                    !itemInfo.isSelfVideo && (isDownloadAllowed(playerUiEntity) || playerUiEntity.isFromSearch || itemInfo.hide_share))
        }
        return false
    }


    /***
     * 下载按钮点击事件
     */
    suspend fun onClickDownload(context: Context, playerUiEntity: PlayerUiEntity, callback: () -> Unit) {
        var downloadEventTrackValue = "download"
        var isProgress = false
        if (UserManager.isLogin) {
            val bestPath = playerUiEntity.getBestPlayPath()
            val taskInfo = DownloadManager.getTask(bestPath)
            val taskState = taskInfo?.state
            // The state is read only for logged-in users. A finished task or offline entity counts
            // as downloaded, and any other non-error state counts as in progress.
            if (taskState == "SUCCESS" || playerUiEntity.isOfflineOrDownloaded) {
                downloadEventTrackValue = "downloaded"
            } else if (taskState != null && taskState != "ERROR") {
                downloadEventTrackValue = "downloading"
                isProgress = true
            }
        }

        trackPlayAction("act" to "download", "state" to downloadEventTrackValue)
        if (!playerUiEntity.isOfflineOrDownloaded) {
            // Only a single-resolution item that is already downloaded falls through to the
            // downloaded toast. Multi-resolution items always reopen the download dialog, since
            // another resolution may be missing.
            val isSingleResolution = playerUiEntity.getCacheResolutionInfo()?.resolutions?.size == 1
            if (!isSingleResolution || downloadEventTrackValue != "downloaded") {
                // An in-progress download opens the transfer page instead of starting another one.
                if (isProgress) {
                    openTransferPage(context)
                    return
                }
                loginOrSubscribeIfNeed(context, playerUiEntity, "player_download") {
                    val activity = findAppCompatActivity(context)!!
                    FlutterDialogEngineActivity.openRoute(
                        activity,
                        "/dialogContainer",
                        mapOf(
                            "dialog" to "download",
                            "fid" to playerUiEntity.videoInfo.id,
                            "from" to "player"
                        ),
                        isDialog = true
                    ) {
                        callback.invoke()
                    }
                }
                return
            }
        }
        ToastUtils.showToast(context.getString(R.string.tip_downloaded))
    }


    /***
     * 移动或保存/收藏 点击事件
     */
    suspend fun onClickSaveToDisk(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        scope: CoroutineScope? = MainScope(),
        isSave: Boolean = false, //是否来源于收藏
        callback: ((Boolean) -> Unit)? = null,
    ) {
        loginOrSubscribeIfNeed(context, playerUiEntity, "player_save") {
            // For the user's own video nothing is saved and success is reported directly.
            if (!currentItem.isSelfVideo) {
                if (isFavouriteFolderEnabled && isSave) {
                    val realScope = scope ?: MainScope()
                    realScope.launch(Dispatchers.IO) {
                        // Results from the IO coroutine are posted back to Main before the
                        // caller's callback runs.
                        val newCallback: (Boolean) -> Unit = {
                            realScope.launch(Dispatchers.Main) {
                                callback?.invoke(it)
                            }
                        }
                        toAddFileToFavorite(context, playerUiEntity, realScope, true, newCallback)
                    }
                } else {
                    openMoveOrSaveFile(context, playerUiEntity, callback)
                }
            } else {
                callback?.invoke(true)
            }
        }
    }

    /**
     * 分享
     */
    fun onShareClick(
        context: Context,
        playerUiEntity: PlayerUiEntity,
    ) {
        if (playerUiEntity.isOfflineOrDownloaded) {
            ShareHelper.shareFile(
                context,
                playerUiEntity.path,
                PlayerBaseProvider.resolver.resolve(context),
                playerUiEntity.videoInfo.title ?: ""
            )
            return
        }
        val itemInfo = currentItem ?: return
        val activity = findAppCompatActivity(context)!!
        FlutterDialogEngineActivity.openRoute(
            activity,
            "/dialogContainer",
            mapOf(
                "dialog" to "share",
                "detail" to JsonUtils.toJson(itemInfo)
            ),
            isDialog = true
        ) {

        }
    }
    //endregion


    //region ---------------网络请求方式方式---------------------

    /**
     * 打开登录页面.
     */
    fun openLoginPage(context: Context, from: String, successCallback: () -> Unit) {
        val activity = findAppCompatActivity(context) ?: return
        FlutterEngineActivity.openRoute(activity, "/login", mapOf("from" to from)) {
            if (it == "true") successCallback()
        }
    }

    private fun showSpaceWarningDialog(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        responseData: NoSpaceResponseDetail?,
        callback: ((Boolean) -> Unit)?,
    ) {
        val activity = findAppCompatActivity(context) ?: return
        FlutterDialogEngineActivity.openRoute(
            activity, "/dialogContainer", mapOf(
                "dialog" to "space_warning_dialog",
                "response_data" to responseData,
                "item_id" to playerUiEntity.videoInfo.id,
                "vgroup_id" to playerUiEntity.videoInfo.vgroup,
            ),
            isDialog = true
        ) {
            callback?.invoke(it == "true")
        }
    }

    /**
     * 移动或保存
     */
    private fun openMoveOrSaveFile(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        callback: ((Boolean) -> Unit)?,
    ) {
        val activity = findAppCompatActivity(context) ?: return
        FlutterEngineActivity.openRoute(
            activity,
            "/move_or_save_file",
            mapOf("baseRouteName" to "/player", "fid" to playerUiEntity.videoInfo.id)
        ) {
            val isSuc = it == "true"
            if (isSuc) {
                playerUiEntity.videoInfo.isAlreadySaved = true
                val assistPlay = AssistPlayManager.getInstance().assistPlay()
                if (assistPlay != null) {
                    assistPlay.sendEvent(assistActionSecond)
                    assistPlay.sendEvent(assistActionFourth)
                }
            }
            callback?.invoke(isSuc)
        }
    }

    /**
     * 打开订阅页面.
     */
    private fun openSubscribePage(context: Context, from: String, callback: () -> Unit) {
        val activity = findAppCompatActivity(context) ?: return
        // The current player UI is read again for each field, so a missing id or vgroup becomes
        // the string "null".
        val params = if (PlayerUiProvider.getPlayerUi() != null) {
            val itemId = PlayerUiProvider.getPlayerUi()?.videoInfo?.id
            val vgroupId = PlayerUiProvider.getPlayerUi()?.videoInfo?.vgroup
            mapOf(
                "from" to from,
                "itemId" to itemId.toString(),
                "vGroupId" to vgroupId.toString(),
            )
        } else {
            mapOf("from" to from)
        }
        FlutterEngineActivity.openRoute(activity, "/subscribe", params) {
            if (it == "true") callback()
        }
    }

    /**
     * 显示订阅弹窗
     */
    private fun showSubscribeTipThenRun(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        callback: () -> Unit,
    ) {
        val activity = findAppCompatActivity(context) ?: return
        if (canSubscribe(playerUiEntity)) {
            val tip = activity.resources.getString(R.string.tip_save_subscribe)
            val positiveText = activity.resources.getString(R.string.subscribe)
            val negativeText = activity.resources.getString(R.string.cancel)
            NormalTipDialog(activity, "", tip, object : NormalTipDialog.NormalTipClickListener {
                override fun onPositiveClick() {
                    openSubscribePage(activity, "", callback)
                }
            }, positiveText, negativeText).show()
        } else callback()
    }

    private fun openTransferPage(context: Context) {
        val activity = findAppCompatActivity(context) ?: return
        FlutterEngineActivity.openRoute(activity, "/transfer") { }
    }

    /**
     * 添加到我的收藏
     */
    private suspend fun toAddFileToFavorite(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        scope: CoroutineScope,
        isSave: Boolean,
        callback: ((Boolean) -> Unit)?,
    ) {
        val result = videoItemSaveToFavorite(
            playerUiEntity.videoInfo.id,
            playerUiEntity.videoInfo.netdiskShareToken
        )
        // A null result covers both a thrown request and a null response. The callback is not
        // invoked in that case.
        if (result == null) {
            trackPlayAction(
                "type" to "video",
                "from" to "video_play",
                "act" to "addFavouriteFail"
            )
            ToastUtils.showResourceToast(R.string.g_network_error)
            return
        }
        when (result.status) {
            1 -> {
                trackPlayAction(
                    "type" to "video", "from" to "video_play", "act" to "addFavouriteSuc"
                )
                playerUiEntity.videoInfo.isAlreadySaved = true
                callback?.invoke(true)
            }

            // Status 50001 means not enough space. Confirming the warning dialog retries the whole
            // save flow, while declining reports failure.
            50001 -> {
                trackPlayAction("type" to "video", "from" to "video_play", "act" to "lackSpace")
                showSpaceWarningDialog(
                    context,
                    playerUiEntity,
                    result.data
                ) {
                    if (it) {
                        scope.launch(Dispatchers.IO) {
                            onClickSaveToDisk(context, playerUiEntity, scope, isSave, callback)
                        }
                    } else {
                        callback?.invoke(false)
                    }
                }
            }

            else -> {
                callback?.invoke(false)
                ToastUtils.showResourceToast(R.string.add_favorite_error)
            }
        }
    }

    /**
     * 请求将视频转存到收藏.
     */
    private suspend fun videoItemSaveToFavorite(
        itemId: String,
        netdiskShareToken: String,
    ): CommonResponse<NoSpaceResponseDetail>? {
        var result: CommonResponse<NoSpaceResponseDetail>? = null
        try {
            val response = ApiClient.service.repostFiles(
                arrayOf(itemId),
                netdiskShareToken = netdiskShareToken.ifEmpty { null }
            )
            result = response
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    //endregion 网络请求方式

    /**
     * callbackEnabled 为真时暂存回调，返回 callbackEnabled
     */
    fun storePendingCallback(
        callback: () -> Unit,
    ): Boolean {
        // When disabled, any earlier pending callback is dropped rather than kept.
        pendingCallback = if (callbackEnabled) callback else null
        return callbackEnabled
    }

    /**
     * 是不是自己的分享连接
     */
    private val isOwnVideo: Boolean
        get() {
            return if (UserManager.isLogin) currentItem.isSelfVideo else false
        }
}
