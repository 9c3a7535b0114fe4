/*
 * Holds the player-side rules for network-disk videos in one singleton: it loads file details,
 * decides which buttons and flows apply, and routes user actions through login, subscribe, save,
 * favourite, download and share pages. resolvePlayerInfoIfNeed is the main entry. It fetches the
 * item, caches it in currentItem, fills in the video info and settles the playback path from
 * resolutions, the cached choice and any finished download. Most visibility checks then read that
 * cached item, so they can answer differently before it runs. Actions open routed Flutter pages
 * and continue in result callbacks, where the string "true" means success. State changes reach
 * player receivers through the event codes allocated when the object initialises.
 */
package app.isp

import android.content.Context
import api.ApiClient
import app.common.*
import app.common2.*
import app.config2.AppSettings
import app.config4.ConfigManager
import app.context.AppContextHolder
import app.download2.*
import app.ext.VideoInfoExtKt
import app.player3.PlayerBaseProvider
import app.util.PLog
import app.util3.JsonUtils
import di.AssistPlay2
import di.AssistPlayManager
import di.PrivateEventCodes
import com.dravovio.app.android.R
import com.dravovio.app.bean.*
import com.dravovio.app.plugin.DownloadPlugin
import com.dravovio.app.ui.FlutterDialogEngineActivity
import com.dravovio.app.ui.FlutterEngineActivity
import com.dravovio.app.ui.video_controller.*
import com.dravovio.pl.base.dialog.NormalTipDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import li.EventBundles
import player.model.PlayerUiEntity
import player.viewmodel.PlaylistFetcher

/**
 * A process-wide singleton, so currentItem, ascribeInfo and the pending callback are shared by
 * every player screen that calls into it.
 */
object NetDiskLogicHelper {

    /**
     * Builds tracking fields from the cached currentItem, so it is only meaningful after
     * resolvePlayerInfoIfNeed has stored the item; with no item, most fields become empty strings.
     */
    fun buildAnalyticsParams(playerUiEntity: PlayerUiEntity): Map<String, String> {
        // Non-network-disk videos produce an empty map, so callers can merge the result
        // unconditionally.
        if (!VideoInfoExtKt.isNetDisk(playerUiEntity.videoInfo)) return emptyMap()
        // When logged in this becomes "true" or "false" depending on ownership; when logged out it
        // is "not_login", so the field has three possible values.
        val isSaveToNetDisk = if (UserManager.isLoggedIn()) {
            currentItem.isSelfVideo.toString()
        } else {
            "not_login"
        }
        val vgroup = currentItem?.vgroup ?: ""
        val resolutionInfo = VideoInfoExtKt.getResolutionInfo(playerUiEntity)
        // vgroup_play is the vgroup of the resolution actually chosen. For example, if the
        // selected type is "1080" and the list holds "720" and "1080" entries, it takes the "1080"
        // entry's vgroup.
        val playingVgroupId =
            if (resolutionInfo == null || currentItem?.resolutionList.isNullOrEmpty()) {
                // Without resolution info or a resolution list, the item's own vgroup stands in
                // for the playing one.
                currentItem?.vgroup ?: ""
            } else {
                // If no entry matches the selected type, the field is "" rather than falling back
                // to the item vgroup.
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

    /**
     * Returns true when the guide-to-save dialog was shown, which tells the caller the click was
     * consumed; it returns false when the view source is not share/sdir or the other conditions
     * fail.
     */
    fun onLimitAdvFeatureClick(
        from: String,
        context: Context,
        playerUIEntity: PlayerUiEntity,
        assistPlay: AssistPlay2,
        scope: CoroutineScope?,
        callback: ((Boolean) -> Unit)?,
    ): Boolean {
        if (isShareOrSdirVisible(playerUIEntity)) {
            // The playing state is captured before pausing, so playback is resumed later only if
            // it was running when the dialog opened.
            val isPlaying = assistPlay.isPlaying
            if (isPlaying) {
                assistPlay.pause()
            }
            // Set when the user chooses save. The dismiss listener then skips resuming, because
            // the save flow resumes playback itself once saving finishes.
            var isGoToSave = false
            val guideSaveDialog = GuideSaveDialog(from, context) {
                isGoToSave = true
                (scope ?: MainScope()).launch {
                    saveToDisk(context, playerUIEntity) {
                        if (it) {
                            // 引导保存弹窗弹出并真实保存成功情况发送保存成功的埋点
                            trackEvent(
                                "save_guide_dialog",
                                "act" to "save_suc",
                                "from" to from,
                            )
                        }
                        if (isPlaying) {
                            assistPlay.resume()
                        }
                        // The caller's callback runs only on the save path. Dismissing the dialog
                        // without saving never invokes it.
                        callback?.invoke(it)
                    }
                }
            }
            guideSaveDialog.setOnDismissListener {
                if (isPlaying && !isGoToSave) {
                    assistPlay.resume()
                }
            }
            guideSaveDialog.show()
            return true
        }
        return false
    }

    /**
     * The item detail for the video now loaded. resolvePlayerInfoIfNeed and loginOrSubscribeIfNeed
     * write it, resetIfAssistNotActive(0) clears it, and ownership, playability and share checks
     * all read it.
     */
    var currentItem: ItemInfo? = null
    /**
     * Stored alongside currentItem from the same detail response and cleared with it.
     */
    var ascribeInfo: AscribeInfo? = null

    /**
     * Runs when loading ends: it first turns deferral off, then fires and drops the one stored
     * callback, so a callback stored later is not deferred again.
     */
    val loadingFinishCallback = {
        callbackEnabled = false
        pendingCallback?.invoke()
        pendingCallback = null
    }

    /**
     * Holds at most one deferred callback. Storing a new one replaces the previous one without
     * running it.
     */
    private var pendingCallback: (() -> Unit)? = null
    var callbackEnabled = false

    /** The player's loading page is showing: callbacks are held until it finishes. */
    fun setLoading(loading: Boolean) {
        callbackEnabled = loading
    }

    /**
     * These codes are allocated in declaration order when the object initialises. Receivers must
     * compare against these fields, not fixed numbers.
     */
    val assistActionPrimary = PrivateEventCodes.nextCode()
    val assistActionSecond = PrivateEventCodes.nextCode()
    val assistActionThird = PrivateEventCodes.nextCode()
    val assistActionFourth = PrivateEventCodes.nextCode()
    val assistActionFifth = PrivateEventCodes.nextCode()
    val subscribeEventCode = PrivateEventCodes.nextCode()

    /**
     * 播放会话不再活跃时清除缓存的详情
     */
    fun resetIfAssistNotActive(assistUid: Int) {
        // Stop reason 0 is the session's full teardown (AssistPlay.destroy(0)); other stops keep it.
        if (assistUid == 0) {
            // Clearing here makes every later currentItem-based check behave as if no detail is
            // loaded until resolvePlayerInfoIfNeed runs again.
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
        assistPlay: AssistPlay2,
    ): Boolean {
        //非网盘视频无需重新获取
        if (!VideoInfoExtKt.isNetDisk(playerUIEntity.videoInfo)) return true
        //已有播放地址且 isMuted 时无需重新获取
        if (playerUIEntity.path.isNotEmpty() && playerUIEntity.isMuted) {
            // Returns true for the early exits and whenever the response or its item is missing.
            // It returns false only for statuses 20001 and 20002, after finishing playback with an
            // error and showing the matching toast.
            return true
        }
        // Subscribe-related receivers are told to hide or reset before the request, so stale
        // prompts from a previous item do not remain while details load.
        assistPlay.dispatchReceiverEvent(SubscribeController.hideEventCode, null)
        assistPlay.dispatchReceiverEvent(subscribeEventCode, null)
        // The saved-state request runs concurrently with the file detail request below; its result
        // is awaited only once the detail status has passed the error checks.
        val playerDetail = coroutineScope.async {
            val fileDetail = IspUtil.requestSaveDetail(playerUIEntity.videoInfo.id)
            fileDetail
        }
        val playerResponse =
            IspUtil.requestFileDetailWithCompleteData(
                playerUIEntity.videoInfo.id,
                VideoInfoExtKt.getNetdiskShareToken(playerUIEntity.videoInfo)
            )
        if (playerResponse == null) return true
        if (playerResponse.status == 20001) {
            assistPlay.dispatchReceiverEvent(PrivateEventCodes.EVENT_FINISH, EventBundles.obtain().apply { putString("string_data", "error") })
            val tipString = AppContextHolder.appContext.getString(R.string.tip_file_deleted)
            ToastUtils.showToast(tipString, 0)
            return false
        } else if (playerResponse.status == 20002) {
            assistPlay.dispatchReceiverEvent(PrivateEventCodes.EVENT_FINISH, EventBundles.obtain().apply { putString("string_data", "error") })
            val tipString = AppContextHolder.appContext.getString(R.string.tip_link_remove)
            ToastUtils.showToast(tipString, 0)
            return false
        }
        playerDetail.await().let {
            // A null saved-state result counts as not saved.
            VideoInfoExtKt.setAlreadySaved(playerUIEntity.videoInfo, it?.saveFlag == true)
        }

        val fileDetail = playerResponse.data
        val itemInfo = fileDetail?.itemInfo ?: return true
        // From here on the shared cache points at this item, before the video info fields are
        // filled in.
        currentItem = itemInfo
        ascribeInfo = fileDetail.ascribeInfo
        // This is the item's default URL. saveResolutionInfo may replace it with a resolution URL
        // or a downloaded file path before this method returns.
        var playerUri = itemInfo.url
        playerUIEntity.videoInfo.path = playerUri
        if (playerUIEntity.videoInfo.title.isNullOrEmpty()) {
            playerUIEntity.videoInfo.title = currentItem?.name
        }
        // The detail duration is treated as seconds and stored in milliseconds, so 95 becomes
        // 95000. The loading report below divides by 1000 to get 95 back.
        playerUIEntity.videoInfo.durationTime = (currentItem?.duration ?: 0) * 1000L
        playerUIEntity.videoInfo.size = currentItem?.size ?: 0L
        if (playerUIEntity.videoInfo.thumbnailPath.isNullOrEmpty()) {
            playerUIEntity.videoInfo.thumbnailPath = currentItem?.cover
        }
        // The op_type value alone decides the VIP flag, and the flag is cleared for every other
        // value, so a video never keeps the flag from an earlier load.
        if (itemInfo.op_type == "g_vip_limit") {
            VideoInfoExtKt.setVip(playerUIEntity.videoInfo, true)
            if (UserManager.isLoggedIn()) {
                SubscribeController.requestUpdateUser()
            }
        } else {
            VideoInfoExtKt.setVip(playerUIEntity.videoInfo, false)
        }
        VideoInfoExtKt.setVgroup(playerUIEntity.videoInfo, itemInfo.vgroup)
        VideoInfoExtKt.setFromSdir(playerUIEntity.videoInfo, itemInfo.fromSdir == true)
        VideoInfoExtKt.setAlreadyJoined(playerUIEntity.videoInfo, itemInfo.alreadyJoin == true)
        PLog.debug(
            "NetDiskLogicHelper",
            "resolvePlayerInfoIfNeed,itemId:${itemInfo.id},vgroup:${itemInfo.vgroup},url:${playerUri}"
        )
        // Receivers are notified only after the video info is filled in, so they read the new
        // item's flags, title and vgroup.
        assistPlay.dispatchReceiverEvent(assistActionPrimary, null)
        assistPlay.dispatchReceiverEvent(assistActionFifth, null)
        assistPlay.dispatchReceiverEvent(assistActionSecond, null)
        assistPlay.dispatchReceiverEvent(assistActionFourth, null)
        assistPlay.dispatchReceiverEvent(assistActionThird, null)
        VideoEventReporter.instance.reportVideoLoading(
            null, playerUIEntity.videoInfo.title, null,
            (playerUIEntity.videoInfo.durationTime / 1000).toInt(), null,
            playerUIEntity.videoInfo.id,
            VideoInfoExtKt.getVgroup(playerUIEntity.videoInfo)
        )
        val resolutionList = itemInfo.resolutionList
        // Resolution and cache work runs on the shared thread pool, and join() makes this method
        // wait, so the final path is set before true is returned.
        coroutineScope.launch(ThreadPools.INSTANCE.executor.asCoroutineDispatcher()) {
            saveResolutionInfo(playerUIEntity, resolutionList, itemInfo)
        }.join()
        return true
    }

    /**
     * Decides the final playback path from three sources in order: the resolution list, the cached
     * user choice, and then a finished download, which overrides both.
     */
    private suspend fun saveResolutionInfo(
        playerUIEntity: PlayerUiEntity,
        resolutionList: List<Resolution>?,
        itemInfo: ItemInfo,
    ) {
        // If the playlist entry cannot be found or created, the path already set from itemInfo.url
        // stays as it is.
        val config = PlaylistFetcher.selectOrAddVideoInfo(playerUIEntity) ?: return
        val cacheResolutionInfo = VideoInfoExtKt.getResolutionInfo(config)
        var resolutionInfo: ResolutionInfo? = null
        if (!resolutionList.isNullOrEmpty()) {
            // The entry with def "1" is the default choice. For example, with "720"(def "0") and
            // "1080"(def "1"), playback starts on the 1080 URL with type "1080".
            val existResolution = resolutionList.firstOrNull { it.def == "1" }
            var type: String? = null
            if (existResolution != null) {
                playerUIEntity.videoInfo.path = existResolution.url
                type = existResolution.type
            } else {
                // With no def "1" entry, the selected type is the first entry's type, but the path
                // stays on the item URL rather than that entry's URL.
                playerUIEntity.videoInfo.path = itemInfo.url
                type = resolutionList.first().type
            }
            resolutionInfo = ResolutionInfo(type, resolutionList)
        } else {
            playerUIEntity.videoInfo.path = itemInfo.url
        }
        // A cached resolution choice from an earlier play wins over the default pick, so a user
        // who chose "720" keeps 720 when the item reloads.
        if (cacheResolutionInfo != null) {
            if (resolutionInfo == null) {
                //没有清晰度列表时移除缓存的清晰度信息
                config.videoInfo.extMapInfo.remove("key_ext_resolution")
                // Without a new list, the cached key is removed and the playlist entry is written
                // back, so an outdated choice does not persist.
                PlaylistFetcher.updatePlayerVideo(config).join()
            } else {
                resolutionInfo.selectedType = cacheResolutionInfo.selectedType
                // If the cached type no longer exists in the new list, playback falls back to the
                // item URL.
                playerUIEntity.videoInfo.path =
                    resolutionList?.firstOrNull { r -> r.type == resolutionInfo.selectedType }?.url
                        ?: itemInfo.url
                VideoInfoExtKt.setCachedResolutionInfo(config, resolutionInfo)
                PlaylistFetcher.updatePlayerVideo(config).join()
            }
        } else {
            if (resolutionInfo != null) {
                // The first time through, the new info goes onto the playing entity rather than
                // the playlist config, since no cached entry exists yet.
                VideoInfoExtKt.setCachedResolutionInfo(playerUIEntity, resolutionInfo)
            }
        }
        // Called last so a completed download's local file replaces any network URL chosen above.
        replacePathForDownloadedItem(playerUIEntity)
    }

    /**
     * Switches playback to a local file when the matching download task finished. Logged-out users
     * are skipped because tasks are only looked up for a signed-in account.
     */
    fun replacePathForDownloadedItem(playerUIEntity: PlayerUiEntity) {
        if (!UserManager.isLoggedIn()) return
        var taskInfo: DownloadTask?
        val resolutionInfo = VideoInfoExtKt.getResolutionInfo(playerUIEntity)
        if (resolutionInfo != null) {
            val playingResolution = resolutionInfo.getSelectedResolution()!!
            // For resolutions marked fromOri "1", the download key uses the video's own vgroup;
            // otherwise it uses that resolution's vgroup. This matches the key onClickDownload
            // uses for the same video.
            var vgroupId =
                if (playingResolution.fromOri == "1") VideoInfoExtKt.getVgroup(playerUIEntity.videoInfo) else playingResolution.vgroup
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
            // Without resolution info, the task key is built with an empty vgroup.
            taskInfo = DownloadManager.getTask(
                DownloadPlugin.taskKey(playerUIEntity.videoInfo.id, "")
            )
            if (taskInfo == null) {
                return
            }
        }
        // Only the "SUCCESS" state counts. Tasks still running or failed leave the network path in
        // place.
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
        // The flow needs an AppCompatActivity to start pages; without one it silently ends and the
        // callback never runs.
        val activity = context.findAppCompatActivity() ?: return
        if (UserManager.isLoggedIn()) {
            // When already logged in, a subscribe prompt may come first. The callback runs either
            // right away or after a successful subscription.
            showSubscribeTipThenRun(context, playerUiEntity, callback)
        } else {
            // When not logged in, login is offered only once item details exist, so a missing
            // currentItem is fetched first.
            if (currentItem != null) {
                openLoginPage(activity, from, callback)
            } else {
                val response = IspUtil.requestFileDetail(
                    playerUiEntity.videoInfo.id,
                    VideoInfoExtKt.getNetdiskShareToken(playerUiEntity.videoInfo)
                )
                currentItem = response?.itemInfo
                if (currentItem != null) {
                    // After a successful login the callback runs directly, without the subscribe
                    // check used for already logged-in users.
                    openLoginPage(activity, from, callback)
                } else {
                    // If the detail fetch fails, only a network-error toast is shown and the
                    // callback is dropped.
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
        // With no AppCompatActivity, nothing opens and the callback is not called.
        val activity = context.findAppCompatActivity() ?: return
        if (UserManager.isLoggedIn()) {
            openSubscribePage(activity, from) {
                // After a successful subscription the user is refreshed and receivers on the
                // current player get assistActionFourth before the caller's callback runs.
                UserManager.refreshUser()
                val assistPlay = AssistPlayManager.getInstance().currentAssistPlay
                if (assistPlay != null) {
                    assistPlay.dispatchReceiverEvent(assistActionFourth, null)
                }
                callback()
            }
        } else {
            // Logging in loops back into this method, which is now on the logged-in branch and
            // opens the subscribe page. A cancelled login ends the chain.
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
        return !isDownloadAllowed(playerUIEntity) && !UserManager.isVip()
                && (VideoInfoExtKt.getViewFrom(playerUIEntity.videoInfo) == "share" || playerUIEntity.isSdirVisible || playerUIEntity.isFromSearch) //是对外分享或对外收集
                && !currentItem.isSelfVideo   //不是自己的视频
                && !VideoInfoExtKt.isAlreadySaved(playerUIEntity.videoInfo)   //不是已经添加
    }

    /**
     * 是否需要弹出引导保存弹窗
     */
    fun isShareOrSdirVisible(playerUIEntity: PlayerUiEntity): Boolean {
        // && binds tighter than ||, so a logged-out viewer from share or sdir always qualifies. A
        // logged-in viewer needs clarity control on, the item not their own and not yet saved.
        return listOf("sdir", "share").contains(VideoInfoExtKt.getViewFrom(playerUIEntity.videoInfo)) &&
                (!UserManager.isLoggedIn() || isClarityControlOn && !currentItem.isSelfVideo && !VideoInfoExtKt.isAlreadySaved(playerUIEntity.videoInfo))
    }


    /**
     * 是否是来自搜索
     */
    private val PlayerUiEntity.isFromSearch: Boolean
        get() {
            // The search subtitle counts only while the remote search-preview switch is on.
            val isFromSearch = subtitle == "search"
            return isFromSearch && isPublicSearchPreviewEnabled
        }

    /**
     * 付费控制
     */
    fun isKeyEnabled(key: String): Boolean {
        // VIP users get false for every key, regardless of the feature setting.
        return if (UserManager.isVip()) false else key.checkKeyEnabled()
    }

    /**
     * 功能控制
     */
    private fun String.checkKeyEnabled(): Boolean {
        return AppSettings.isFeatureEnabled(this)
    }

    /**
     * Read from config on each access, unlike the lazy switches below.
     */
    private val isClarityControlOn: Boolean
        get() = ConfigManager.getFunction("app_ui", "clarity_control").getBoolean("is_show", false)


    /**
     * 是否显示转存的按钮
     */
    private val PlayerUiEntity.isSdirVisible: Boolean
        get() = VideoInfoExtKt.getViewFrom(videoInfo) == "sdir" && AppSettings.isShowControl()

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
        // All four conditions must hold. For example, an sdir item that is already joined, or one
        // reached from search, is not directly downloadable.
        return VideoInfoExtKt.getViewFrom(playerUIEntity.videoInfo) != "share" && VideoInfoExtKt.isFromSdir(playerUIEntity.videoInfo) &&
                !VideoInfoExtKt.isAlreadyJoined(playerUIEntity.videoInfo) && !playerUIEntity.isFromSearch
    }

    /**
     * 判断能否订阅
     */
    fun canSubscribe(playerUiEntity: PlayerUiEntity): Boolean {
        // Reads the VIP flag that resolvePlayerInfoIfNeed set from op_type. Owners and VIP users
        // are never asked to subscribe.
        return VideoInfoExtKt.isVip(playerUiEntity.videoInfo) && !currentItem.isSelfVideo && !UserManager.isVip()
    }

    /**
     * 离线或已下载时可用；否则需要有可用的详情且不受订阅和直接下载限制
     */
    fun isFullPlayable(playerUiEntity: PlayerUiEntity): Boolean {
        if (VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) return true
        // Not playable when a non-local video has no loaded detail, when a subscription is still
        // required, or when the item falls under direct download.
        return !(!playerUiEntity.isLocalFile && currentItem == null ||
                canSubscribe(playerUiEntity) || isDownloadAllowed(playerUiEntity))
    }

    /**
     * 规则与 isFullPlayable 相同
     */
    fun isSimplePlayable(playerUiEntity: PlayerUiEntity): Boolean {
        if (VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) return true
        return !(!playerUiEntity.isLocalFile && currentItem == null ||
                canSubscribe(playerUiEntity) || isDownloadAllowed(playerUiEntity))
    }

    /**
     * 网盘视频、不是自己的视频且不受订阅限制时可保存
     */
    fun shouldShowMoveOrSave(playerUiEntity: PlayerUiEntity): Boolean {
        if (VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) return false
        // Also requires the entity not to be muted and the item not to belong to the logged-in
        // user. From search it can show even when download rules would otherwise apply.
        return VideoInfoExtKt.isNetDisk(playerUiEntity.videoInfo) && !playerUiEntity.isMuted && !isOwnVideo &&
                !canSubscribe(playerUiEntity) &&
                (playerUiEntity.isFromSearch || !isDownloadAllowed(playerUiEntity))
    }

    /**
     * 离线视频可分享；网盘视频需登录且未被隐藏分享
     */
    fun canShowFavoriteOption(playerUiEntity: PlayerUiEntity): Boolean {
        if (VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) return true
        if (UserManager.isLoggedIn() && VideoInfoExtKt.isNetDisk(playerUiEntity.videoInfo)) {
            // Without a loaded item the option is hidden. vLb values 1 and 2 hide it even for the
            // owner.
            val itemInfo = currentItem ?: return false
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
        if (UserManager.isLoggedIn()) {
            val selectedResolution = VideoInfoExtKt.getResolutionInfo(playerUiEntity)?.getSelectedResolution()
            // The key's vgroup follows the same rule as replacePathForDownloadedItem: empty with
            // no selection, the video's vgroup for fromOri "1", otherwise the resolution's.
            val vgroupId = if (selectedResolution == null) "" else if (selectedResolution.fromOri == "1")
                VideoInfoExtKt.getVgroup(playerUiEntity.videoInfo) else selectedResolution.vgroup
            val taskInfo = DownloadManager.getTask(
                DownloadPlugin.taskKey(playerUiEntity.videoInfo.id, vgroupId ?: "")
            )
            val taskState = taskInfo?.state
            // The state stays "download" for logged-out users and for missing or "ERROR" tasks.
            // Any other non-null state counts as in progress.
            if (taskState == "SUCCESS" || VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) {
                downloadEventTrackValue = "downloaded"
            } else if (taskState != null && taskState != "ERROR") {
                downloadEventTrackValue = "downloading"
                isProgress = true
            }
        }

        trackPlayAction("act" to "download", "state" to downloadEventTrackValue)
        if (!VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) {
            // With several resolutions, a finished download of one still opens the download dialog
            // so another can be fetched. Only a single-resolution video that is already downloaded
            // goes straight to the toast.
            val isSingleResolution = VideoInfoExtKt.getResolutionInfo(playerUiEntity)?.resolutions?.size == 1
            if (!isSingleResolution || downloadEventTrackValue != "downloaded") {
                // A download that is already running sends the user to the transfer page instead
                // of starting a second one.
                if (isProgress) {
                    openTransferPage(context)
                    return
                }
                // The download dialog opens only after login, and the subscribe prompt where it
                // applies, succeed.
                loginOrSubscribeIfNeed(context, playerUiEntity, "player_download") {
                    val activity = context.findAppCompatActivity()!!
                    FlutterDialogEngineActivity.start(
                        activity,
                        "/dialogContainer",
                        mapOf(
                            "dialog" to "download",
                            "fid" to playerUiEntity.videoInfo.id,
                            "from" to "player"
                        ),
                        null, true
                    ) {
                        callback.invoke()
                    }
                }
                return
            }
        }
        // Reached when the video is offline or downloaded, or single-resolution and already
        // downloaded.
        ToastUtils.showToast(context.getString(R.string.tip_downloaded), 0)
    }


    /***
     * 移动或保存/收藏 点击事件
     */
    suspend fun saveToDisk(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        scope: CoroutineScope? = MainScope(),
        isSave: Boolean = false, //是否来源于收藏
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // Nothing happens unless the login/subscribe gate succeeds. Owners skip saving entirely
        // and get callback(true).
        loginOrSubscribeIfNeed(context, playerUiEntity, "player_save") {
            if (!currentItem.isSelfVideo) {
                if (isFavouriteFolderEnabled && isSave) {
                    val realScope = scope ?: MainScope()
                    // The favourite request runs on IO, and the wrapper moves the result back to
                    // the main thread before calling the caller's callback.
                    realScope.launch(Dispatchers.IO) {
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
        // Offline or downloaded videos are shared as a local file through the player's content
        // authority, without any network detail.
        if (VideoInfoExtKt.isOfflineOrDownloaded(playerUiEntity)) {
            ShareHelper.shareFile(
                context,
                playerUiEntity.path,
                PlayerBaseProvider.resolver.getAuthority(context),
                playerUiEntity.videoInfo.title ?: "",
                null
            )
            return
        }
        // Online sharing needs the cached item, which is sent as JSON to the share dialog; without
        // it the click does nothing.
        val itemInfo = currentItem ?: return
        val activity = context.findAppCompatActivity()!!
        FlutterDialogEngineActivity.start(
            activity,
            "/dialogContainer",
            mapOf(
                "dialog" to "share",
                "detail" to JsonUtils.toJson(itemInfo)
            ),
            null, true
        ) {

        }
    }
    //endregion


    //region ---------------网络请求方式方式---------------------

    /**
     * 打开登录页面.
     */
    fun openLoginPage(context: Context, from: String, successCallback: () -> Unit) {
        val activity = context.findAppCompatActivity() ?: return
        FlutterEngineActivity.start(activity, "/login", mapOf("from" to from), false) {
            // Only the exact result "true" counts as success; any other result, including
            // cancelling, drops successCallback.
            if (it == "true") successCallback()
        }
    }

    private fun showSpaceWarningDialog(
        context: Context,
        playerUiEntity: PlayerUiEntity,
        responseData: NoSpaceResponseDetail?,
        callback: ((Boolean) -> Unit)?,
    ) {
        val activity = context.findAppCompatActivity() ?: return
        FlutterDialogEngineActivity.start(
            activity, "/dialogContainer", mapOf(
                "dialog" to "space_warning_dialog",
                "response_data" to responseData,
                "item_id" to playerUiEntity.videoInfo.id,
                "vgroup_id" to VideoInfoExtKt.getVgroup(playerUiEntity.videoInfo),
            ),
            null, true
        ) {
            // The dialog's result maps to a boolean: "true" means the user took the offered
            // action, anything else means false.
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
        val activity = context.findAppCompatActivity() ?: return
        FlutterEngineActivity.start(
            activity,
            "/move_or_save_file",
            mapOf("baseRouteName" to "/player", "fid" to playerUiEntity.videoInfo.id), false
        ) {
            // On success the video is marked saved and receivers get the second and fourth action
            // codes, so on-screen save state can refresh without a reload.
            val isSuc = it == "true"
            if (isSuc) {
                VideoInfoExtKt.setAlreadySaved(playerUiEntity.videoInfo, true)
                val assistPlay = AssistPlayManager.getInstance().currentAssistPlay
                if (assistPlay != null) {
                    assistPlay.dispatchReceiverEvent(assistActionSecond, null)
                    assistPlay.dispatchReceiverEvent(assistActionFourth, null)
                }
            }
            callback?.invoke(isSuc)
        }
    }

    /**
     * 打开订阅页面.
     */
    private fun openSubscribePage(context: Context, from: String, callback: () -> Unit) {
        val activity = context.findAppCompatActivity() ?: return
        // Item and vgroup ids are added only when a player UI is currently provided; otherwise
        // only "from" is sent.
        val params = if (PlayerUiProvider.playerUi != null) {
            val itemId = PlayerUiProvider.playerUi?.videoInfo?.id
            val vgroupId = PlayerUiProvider.playerUi?.videoInfo?.let { VideoInfoExtKt.getVgroup(it) }
            mapOf(
                "from" to from,
                "itemId" to itemId.toString(),
                "vGroupId" to vgroupId.toString(),
            )
        } else {
            mapOf("from" to from)
        }
        FlutterEngineActivity.start(activity, "/subscribe", params, false) {
            // The callback runs only when the page returns "true".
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
        val activity = context.findAppCompatActivity() ?: return
        // When a subscription is required, the callback waits for a positive click and a
        // successful subscription; the negative button just closes the dialog.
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
        val activity = context.findAppCompatActivity() ?: return
        // Opened without a result handler, so nothing follows when it closes.
        FlutterEngineActivity.start(activity, "/transfer", emptyMap<String, String>(), false) { }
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
            VideoInfoExtKt.getNetdiskShareToken(playerUiEntity.videoInfo)
        )
        // A null result means the request threw. A fail event and a network toast follow, and the
        // callback is not invoked.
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
                VideoInfoExtKt.setAlreadySaved(playerUiEntity.videoInfo, true)
                callback?.invoke(true)
            }

            // On status 50001 a space warning is shown. Confirming reruns the whole saveToDisk
            // flow on IO, including the login gate, with the same callback. Declining reports
            // false.
            50001 -> {
                trackPlayAction("type" to "video", "from" to "video_play", "act" to "lackSpace")
                showSpaceWarningDialog(
                    context,
                    playerUiEntity,
                    result.data
                ) {
                    if (it) {
                        scope.launch(Dispatchers.IO) {
                            saveToDisk(context, playerUiEntity, scope, isSave, callback)
                        }
                    } else {
                        callback?.invoke(false)
                    }
                }
            }

            else -> {
                // Every other status reports false and shows the add-favourite error toast.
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
            // An empty share token is sent as null rather than as an empty string.
            val response = ApiClient.service.repostFiles(
                arrayOf(itemId), -2, 1,
                netdiskShareToken.ifEmpty { null }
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
    fun enablePendingCallback(
        callback: () -> Unit,
    ): Boolean {
        // Returns whether the callback was deferred. When it returns false, the stored callback is
        // cleared and the caller must run its own callback now.
        pendingCallback = if (callbackEnabled) callback else null
        return callbackEnabled
    }

    /**
     * The item belongs to the logged-in user (its owner uid is the user's uid).
     */
    private val ItemInfo?.isSelfVideo: Boolean
        get() = this != null && owner_uid == UserManager.getCurrentUser()?.uid

    /**
     * 是不是自己的分享连接
     */
    private val isOwnVideo: Boolean
        get() {
            // Logged-out users never own the current item, whatever the cached owner uid is.
            return if (UserManager.isLoggedIn()) currentItem.isSelfVideo else false
        }
}
