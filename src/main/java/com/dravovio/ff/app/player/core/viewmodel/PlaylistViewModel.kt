/*
 * Keeps the ordered list of videos the player moves through, tracks which entry is playing, and
 * picks the next or previous one either by position or, in shuffle mode, through RandomPlayList
 * keyed by hashes of each entry's id or path. State shared with the rest of the player travels
 * through groupValue keys such as playing_index, playlist_id and loop_mode, and a saved-state
 * provider named "playlist" lets the list be reloaded by playlist id after recreation.
 * onReceiverBind pulls those keys into fields, and onExtensionBind then restores or builds the
 * list, hands the current entry to the assist player and wires the media session and headset
 * callbacks, which onExtensionUnbind releases. Player events keep the index in step with the data
 * source and apply the loop mode on completion, while private events drive next, previous, loop
 * change, jump-to-index and ten-second seeks.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import di.PlayerEvents
import di.PrivateEventCodes
import com.dravovio.app.android.R
import com.dravovio.md.database.entity.video.VideoInfo
import app.common2.trackEvent
import app.common2.trackPlayModeAction
import app.common2.PreferenceUtils
import app.common2.RandomPlayList
import app.common2.ThreadPools
import app.common2.ToastUtils
import li.EventBundles
import li.PlayerEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.util.PLog
import app.mediasession.MediaSessionManager
import com.dravovio.pl.base.headset.HeadsetPlugReceiver
import com.dravovio.pl.base.headset.HeadsetReceiver
import player.model.AdControlConfig
import player.model.PlayerUiEntity
import player.viewmodel.PlaylistFetcher
import li.ErrorEventListener
import report.CompletionReporter
import playback.exitPlayer
import xmedia.storage.ScopedStorageManager

class PlaylistViewModel(context: Context) : BaseViewModel(context), PlayerEventListener, ErrorEventListener {
    companion object {
        /**
         * Matches by id when the given id is non-empty, otherwise by path, and returns the first
         * matching position or -1 for no match or an empty list. With id "" and path "/v.mp4" only
         * paths are compared, so an entry with id "/v.mp4" would not match.
         */
        fun findPlayingIndex(
            id: String,
            path: String,
            videoList: List<PlayerUiEntity>
        ): Int {
            videoList.forEachIndexed { index, playerUIEntity ->
                if (id.isNotEmpty()) {
                    if (playerUIEntity.videoInfo.id == id) {
                        return index
                    }
                } else {
                    if (playerUIEntity.path == path) {
                        return index
                    }
                }
            }
            return -1
        }
    }

    /**
     * The key list is captured once, on first access, from whatever _videoList holds then; later
     * reassignments of _videoList by createPlaylist, restore or setPlayList do not rebuild it.
     */
    private val _randomPlayHelper: RandomPlayList by lazy {
        val helper = RandomPlayList()
        helper.initRandomPlayIndexList(_videoList.map { keyForRandomPlay(it) }.toMutableList())
        helper
    }
    /**
     * Empty means no stored playlist exists yet; onExtensionBind uses that to decide whether to
     * create one. Written through set_playlistId so groupValue carries the same value.
     */
    private var _playlistId = ""
    /**
     * Kept so a new createPlaylist call cancels a query still running from the previous one.
     */
    private var _createPlaylistJob: Job? = null
    private var _mediaSessionManager: MediaSessionManager? = null
    private var _continuePlay = false

    /**
     * -1 means the playing entry was not found in the list; checkVideoList treats -1 or a value
     * past the end as unusable.
     */
    @Volatile
    private var _currentPlayingIndex = 0

    // Loop modes: 0 repeat current, 1 no loop, 2 loop all, 3 shuffle
    private var _loopMode = 2
    /**
     * Replaced wholesale by createPlaylist, state restore and setPlayList, and read in place by
     * getPlayList callers.
     */
    private var _videoList = mutableListOf<PlayerUiEntity>()

    /**
     * A mode of -1 cycles from the stored mode (groupValue, then preference, then 2): 1 goes to 2,
     * 2 to 0, 3 to 1, anything else to 3, so stored 2 becomes 0. Each branch notifies receivers,
     * shows a toast and picks a tracking label; the mode is then saved to the field, groupValue
     * and preferences so the next session starts in it.
     */
    private fun changeLoopMode(mode: Int, act: String) {
        var newMode = mode
        if (newMode == -1) {
            val currentMode = groupValue.getIntOrDefault(
                "loop_mode",
                PreferenceUtils.getInt(
                    "video_loop_mode",
                    2
                )
            )
            newMode = when (currentMode) {
                1 -> 2
                2 -> 0
                3 -> 1
                else -> 3
            }
        }
        var state: String
        // Only mode 0 sends EVENT_LOOP_ON; the other three send EVENT_LOOP_OFF because looping of
        // the single item applies only to repeat-current.
        when (newMode) {
            1 -> {
                notifyReceiverEvent(PrivateEventCodes.EVENT_LOOP_OFF, null)
                _continuePlay = false
                ToastUtils.showShortToast(_context.getString(R.string.video_more_loop_none))
                state = "1  "
            }
            0 -> {
                notifyReceiverEvent(PrivateEventCodes.EVENT_LOOP_ON, null)
                ToastUtils.showShortToast(_context.getString(R.string.video_more_repeat_current))
                state = "2  "
            }
            3 -> {
                notifyReceiverEvent(PrivateEventCodes.EVENT_LOOP_OFF, null)
                ToastUtils.showResourceToast(R.string.video_shuffle_play)
                state = "4  "
            }
            else -> {
                notifyReceiverEvent(PrivateEventCodes.EVENT_LOOP_OFF, null)
                _continuePlay = true
                ToastUtils.showShortToast(_context.getString(R.string.video_more_loop_all))
                state = "3 "
            }
        }
        trackPlayModeAction(
            "type" to "video",
            "from" to "video_play",
            "act" to act,
            "state" to state
        )
        _loopMode = newMode
        groupValue.putInt("loop_mode", newMode)
        PreferenceUtils.putInt("video_loop_mode", newMode)
    }

    private fun changeLoopMode(act: String) = changeLoopMode(-1, act)

    /**
     * True when the list cannot supply a current entry: empty, index -1, or index at or beyond the
     * size.
     */
    private fun checkVideoList() = _videoList.isEmpty() || _currentPlayingIndex == -1 ||
            _currentPlayingIndex > _videoList.size - 1

    /**
     * Saves the current list as a temporary playlist on IO, reloads it by that id, then on the
     * main thread looks up the playing entry again, since the reloaded list replaces the old one.
     * The given entity is handed to the player right away without waiting for the job, so playback
     * starts while the playlist is built.
     */
    private fun createPlaylist(entity: PlayerUiEntity) {
        _createPlaylistJob?.cancel()
        _createPlaylistJob = MainScope().launch(Dispatchers.IO) {
            PLog.debug("PlaylistViewModel", "createPlaylist launch")
            // The id is stored before the query so groupValue and the saved-state provider already
            // carry it.
            set_playlistId(PlaylistFetcher.generateTempPlaylist(_videoList))

            _videoList = PlaylistFetcher.queryPlaylist(_playlistId).toMutableList()

            PLog.debug("PlaylistViewModel", "createPlaylist success")
            withContext(Dispatchers.Main) {
                // With no state getter or no current video the index is left as it was.
                val getter = playerStateGetter ?: return@withContext
                val videoInfo = getter.getVideoInfo() ?: return@withContext
                _currentPlayingIndex = findPlayingIndex(
                    videoInfo.videoInfo.id,
                    videoInfo.path,
                    _videoList
                )
                groupValue.putInt(
                    "playing_index",
                    _currentPlayingIndex
                )
            }
        }
        requireAssistPlay().updateVideoInfo(entity)
    }

    /**
     * Linear scan returning the first entry whose key equals the id, or null when no entry has
     * that key.
     */
    private fun findVideoByRandomId(id: Long) = _videoList.find { keyForRandomPlay(it) == id }

    /**
     * The session and its callbacks are created only once; hardware and system media buttons then
     * run the same resume, pause, next and previous paths as the UI. A failed createSession is
     * printed and the manager is still kept. Every call then pushes title, duration and a playing
     * state for the current video and activates the session, returning early when there is no
     * current video.
     */
    private fun initMediaSessionManagerIfNeed() {
        if (_mediaSessionManager == null) {
            val callback = object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    trackEvent("earphone_action", "act" to "play")
                    requireAssistPlay().resume()
                }

                override fun onPause() {
                    trackEvent("earphone_action", "act" to "pause")
                    requireAssistPlay().pause()
                }

                override fun onSkipToNext() {
                    trackEvent("earphone_action", "act" to "next")
                    playNextVideo()
                }

                override fun onSkipToPrevious() {
                    trackEvent("earphone_action", "act" to "pre")
                    playPreVideo()
                }
            }
            val manager = MediaSessionManager(_context, "video", callback)
            _mediaSessionManager = manager
            try {
                manager.createSession()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val videoInfo = requirePlayerStateGetter().getVideoInfo() ?: return
        _mediaSessionManager?.updateMetadata(
            videoInfo.videoInfo.title,
            "",
            "",
            videoInfo.videoInfo.durationTime
        )
        _mediaSessionManager?.updatePlaybackState(
            PlaybackStateCompat.STATE_PLAYING,
            videoInfo.videoInfo.historyInfo?.currentPos ?: 0L
        )
        _mediaSessionManager?.activate()
    }

    /**
     * Uses the id, or the path when the id is empty, and widens its String hash to Long; an entry
     * with id "" and path "/v.mp4" gets "/v.mp4".hashCode(). path!! throws when both are missing.
     */
    private fun keyForRandomPlay(entity: PlayerUiEntity): Long {
        val info = entity.videoInfo
        return (if (info.id.isEmpty()) info.path!! else info.id).hashCode()
            .toLong()
    }

    /**
     * Rather than switching here, hands the target entity and its index to the receiver keyed
     * "switch" inside a pooled EventBundles bundle.
     */
    private fun notifySwitchVideo(videoInfo: PlayerUiEntity?, index: Int) {
        val event = EventBundles.obtain().apply {
            putSerializable("serializable_data", videoInfo)
            putSerializable("int_data", index)
        }
        notifyReceiverPrivateEvent("switch", PlayerEvents.EVENT_SWITCH, event)
    }

    /**
     * requestAd and videoEnded both need non-cast play and group type 0 and differ only in which
     * AdControlConfig flag they read. fromComplete marks an automatic advance after playback
     * ended; a manual press passes false. Example: list of 3 at index 2, mode 2, completion,
     * requestAd false: there is no next entry, so requestBack runs and the player exits.
     */
    private fun playNextVideo(fromComplete: Boolean = false) {
        val isCastMode = requireAssistPlay().type == 1

        val requestAd = AdControlConfig.isVideoEndAdEnabled() && !isCastMode &&
                groupValue.getInt("type") == 0

        val videoEnded = AdControlConfig.isVideoSwitchAdEnabled() && !isCastMode &&
                groupValue.getInt("type") == 0

        val currentInfo = requirePlayerStateGetter().getVideoInfo() ?: return
        // Shuffle: a found entry is switched to, or announced when this is a completion with the
        // switch flag on; with no entry found, requestAd announces the current video, and
        // otherwise control falls through to requestBack even for a manual press.
        if (_loopMode == 3) {
            val nextVideo = findVideoByRandomId(_randomPlayHelper.getNextPlayId(keyForRandomPlay(currentInfo)))
            if (nextVideo != null) {
                if (fromComplete && videoEnded) {
                    // indexOf compares by equality and gives -1 if the entry is no longer in the
                    // list.
                    notifySwitchVideo(nextVideo, _videoList.indexOf(nextVideo))
                } else {
                    switchVideo(nextVideo)
                }
                return
            }
            if (requestAd) {
                notifySwitchVideo(requirePlayerStateGetter().getVideoInfo(), _currentPlayingIndex)
                return
            }
        } else {
            if (_currentPlayingIndex < _videoList.size - 1) {
                val nextIndex = _currentPlayingIndex + 1
                val nextVideo = _videoList[nextIndex]
                if (fromComplete && videoEnded) {
                    notifySwitchVideo(nextVideo, nextIndex)
                } else {
                    switchVideo(nextVideo)
                }
                return
            }

            // A manual press at the end only shows a toast and keeps the current video.
            if (!fromComplete) {
                ToastUtils.showShortToast(_context.getString(R.string.no_next_video))
                return
            }

            if (requestAd) {
                notifySwitchVideo(requirePlayerStateGetter().getVideoInfo(), _currentPlayingIndex)
                return
            }
        }

        requestBack()
    }

    /**
     * Shuffle asks the helper for the previous key and does nothing when no entry has it;
     * otherwise steps back one position, or toasts at the first entry.
     */
    private fun playPreVideo() {
        val currentInfo = requirePlayerStateGetter().getVideoInfo() ?: return
        if (_loopMode == 3) {
            val nextVideo = findVideoByRandomId(_randomPlayHelper.getPrePlayId(keyForRandomPlay(currentInfo)))?:
                return
            switchVideo(nextVideo)
        } else {
            if (_currentPlayingIndex > 0) {
                switchVideo(_videoList[_currentPlayingIndex - 1])
            } else {
                ToastUtils.showShortToast(_context.getString(R.string.no_previous_video))
            }
        }
    }

    /**
     * Logs the failure and gives the player a placeholder VideoInfo with id "error" and empty path
     * and title so it has something to hold.
     */
    private fun reportInitError() {
        PLog.error("PlaylistViewModel", "playlist init error", IllegalStateException("playlist is null"))
        val videoInfo = VideoInfo("error").apply {
            path = ""
            title = ""
        }
        requireAssistPlay().updateVideoInfo(PlayerUiEntity(videoInfo, null, null))
    }

    /**
     * Group type 1 exits with the "complete" reason; every other type exits plainly and also stops
     * the assist player with 0 when it is in cast mode.
     */
    private fun requestBack() {
        val type = groupValue.getInt("type")
        if (type == 1) {
            exitPlayer("complete")
        } else {
            exitPlayer()
            val isCastPlay =
                requireAssistPlay().type == 1
            if (isCastPlay) {
                requireAssistPlay().stop(0)
            }
        }
    }

    /**
     * Keeps the field and the "playlist_id" group value in step; every write of the id goes
     * through here.
     */
    private fun set_playlistId(value: String) {
        _playlistId = value
        groupValue.putString("playlist_id", value)
    }

    /**
     * Stops, resets, then plays the given entry. historyInfo is cleared on the entity object held
     * in the list, so its saved position is dropped there too. The playing index is not changed
     * here; EVENT_DATA_SOURCE_SET updates it.
     */
    private fun switchVideo(iPlayerUIEntity: PlayerUiEntity) {
        requireAssistPlay().stop(1)
        requireAssistPlay().reset()
        iPlayerUIEntity.videoInfo.historyInfo = null
        requireAssistPlay().updateVideoInfo(iPlayerUIEntity)
        requireAssistPlay().play()
    }

    /**
     * Appends without touching the playing index or an already built shuffle order.
     */
    fun add(playerUIEntity: PlayerUiEntity) {
        _videoList.add(playerUIEntity)
    }

    /**
     * Returns the live list, so changes by the caller affect this view model.
     */
    fun getPlayList(): MutableList<PlayerUiEntity> {
        return _videoList
    }

    override fun getTag() = "playlist_vm"

    /**
     * Only acts in cast mode. For error 0, a 404 while a "cast" receiver is attached is left
     * alone; any other error 0 advances as a completion. bundle!! throws when event 0 arrives
     * without a bundle.
     */
    override fun onErrorEvent(event: Int, bundle: Bundle?) {
        val mode = requireAssistPlay().type
        if (mode != 1) {
            return
        }
        if (event == 0) {
            val should404Jump = bundle!!.getInt("int_data") == 404 &&
                    requireGroup().getReceiver("cast") != null
            if (should404Jump) {
                return
            } else {
                playNextVideo(true)
            }
        }
    }

    /**
     * Registered in onExtensionBind and unregistered in onExtensionUnbind; the calls must stay
     * paired because Android throws IllegalArgumentException when unregistering a receiver that is
     * not registered.
     */
    private val headsetPlugReceiver = HeadsetPlugReceiver()

    override fun onExtensionBind() {
        // While the player runs, a plugged headset routes its buttons to HeadsetReceiver.
        _context.registerReceiver(headsetPlugReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        super.onExtensionBind()
        // Restoration and saved-state registration run only for non-external, non-cast play when
        // no list was supplied.
        val isExternal = groupValue.getInt("type") == 1
        val isCast = requireAssistPlay().type == 1
        if (!isExternal && !isCast && _videoList.isEmpty()) {
            // Consuming returns the bundle once and null on a fresh start, so a second bind does
            // not restore again.
            val tempRestoredState = requireSavedStateRegistryOwner().savedStateRegistry.consumeRestoredStateForKey("playlist")
            if (tempRestoredState != null) {
                val playlistId = tempRestoredState.getString("playlist_id")
                PLog.info("PlaylistViewModel", "restoreState playlistId:$playlistId")
                // A restore without an id reports an error and ends bind early, skipping media
                // session and headset setup.
                if (playlistId.isNullOrEmpty()) {
                    reportInitError()
                    return
                }
                set_playlistId(playlistId)

                val playingPath = tempRestoredState.getString("playing_path")
                val playingId = tempRestoredState.getString("playing_id")
                // With neither a path nor an id saved, nothing is loaded and checkVideoList below
                // reports an error. tempRestoredState "from" must be present or !! throws.
                if (!playingPath.isNullOrEmpty() || !playingId.isNullOrEmpty()) {
                    groupValue.putString("from", tempRestoredState.getString("from")!!)
                    groupValue.putString("folder_name", tempRestoredState.getString("folder_name") ?: "")
                    // Loads the saved playlist before the playing index is looked up
                    runBlocking {
                        playerLifecycleScope.launch(ThreadPools.INSTANCE.executor.asCoroutineDispatcher()) {
                            _videoList = PlaylistFetcher.queryPlaylist(_playlistId).toMutableList()
                        }.join()
                    }

                    _currentPlayingIndex = findPlayingIndex(
                        playingId ?: "",
                        playingPath ?: "",
                        _videoList
                    )
                    groupValue.putInt(
                        "playing_index",
                        _currentPlayingIndex
                    )
                }
            }

            try {
                // The provider lambda runs at save time, so it records the video playing then.
                // Registering a second provider under the same key throws
                // IllegalArgumentException, which is ignored here.
                requireSavedStateRegistryOwner().savedStateRegistry.registerSavedStateProvider(
                    "playlist"
                ) {
                    Bundle().apply {
                        val playingInfo = requirePlayerStateGetter().getVideoInfo()
                        if (playingInfo != null) {
                            putString("playing_path", playingInfo.path)
                            putString("playing_id", playingInfo.videoInfo.id)
                        }
                        putString("playlist_id", _playlistId)
                        putString("from", groupValue.getString("from"))
                        putString("folder_name", groupValue.getString("folder_name"))
                    }
                }
            } catch (e: IllegalArgumentException) {
                // provider is already registered
            }

            if (checkVideoList()) {
                reportInitError()
                return
            }
            requireAssistPlay().updateVideoInfo(_videoList[_currentPlayingIndex])
        }
        // With no stored playlist, a readable local file plays directly from the current list;
        // anything else first goes through createPlaylist.
        if (_playlistId.isEmpty()) {
            if (checkVideoList()) {
                reportInitError()
                return
            }
            val videoEntity = _videoList[_currentPlayingIndex]
            if (videoEntity.isLocalFile && ScopedStorageManager.getFileApi().isReadable(videoEntity.path)) {
                requireAssistPlay().updateVideoInfo(videoEntity)
            } else {
                createPlaylist(videoEntity)
            }
        }
        initMediaSessionManagerIfNeed()
        // Headset buttons (HeadsetReceiver, registered in the manifest) drive the playing list.
        HeadsetReceiver.callback = object : HeadsetReceiver.MediaControlCallback {
            override fun onPlayOrPause() {
                // Toggles from the current state, so one headset button serves both actions.
                if (requirePlayerStateGetter().isPlaying()) requireAssistPlay().pause() else requireAssistPlay().resume()
            }

            override fun onNext() = playNextVideo()

            override fun onPrevious() = playPreVideo()
        }
    }

    /**
     * The provider is unregistered under the same non-external, non-cast condition used to
     * register it. The manager is set to null so the next bind creates a fresh session, and the
     * static headset callback is cleared so it cannot reach this instance.
     */
    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        val type = groupValue.getInt("type")
        val isCast = type == 1
        val isCastPlay =
            requireAssistPlay().type == 1
        if (!isCast && !isCastPlay) {
            savedStateRegistryOwner?.savedStateRegistry?.unregisterSavedStateProvider("playlist")
        }
        _mediaSessionManager?.release()
        _context.unregisterReceiver(headsetPlugReceiver)
        HeadsetReceiver.callback = null
        _mediaSessionManager = null
    }

    /**
     * Each switch path ends in EVENT_DATA_SOURCE_SET, where the index is re-derived from the new
     * video; the !! calls throw if no video is set then.
     */
    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        when (event) {
            PlayerEventListener.EVENT_DATA_SOURCE_SET -> {
                _currentPlayingIndex = findPlayingIndex(
                    requirePlayerStateGetter().getVideoInfo()!!.videoInfo.id,
                    requirePlayerStateGetter().getVideoInfo()!!.path,
                    _videoList
                )
                groupValue.putInt(
                    "playing_index",
                    _currentPlayingIndex
                )
            }
            PlayerEventListener.EVENT_COMPLETE -> {
                PLog.info("PlaylistViewModel", "onCompletion")
                CompletionReporter.getInstance().report()
                // Mode 0 replays the same video, mode 1 stops unless the end-ad condition holds,
                // and modes 2 and 3 advance as a completion.
                when (_loopMode) {
                    0 -> {
                        requireAssistPlay().retry()
                    }
                    1 -> {
                        val isCastMode =
                            requireAssistPlay().type == 1
                        val requestAd = AdControlConfig.isVideoEndAdEnabled() && !isCastMode &&
                                groupValue.getInt("type") == 0
                        val videoInfo = requirePlayerStateGetter().getVideoInfo() ?: return
                        if (requestAd) {
                            // indexOf gives -1 when the playing entity is not an element of the
                            // list.
                            notifySwitchVideo(videoInfo, _videoList.indexOf(videoInfo))
                        }
                    }
                    2, 3 -> {
                        playNextVideo(true)
                    }
                }
            }
            PlayerEventListener.EVENT_RESUME -> {
                // Uses the saved history position, or 0 when the video has none.
                _mediaSessionManager?.updatePlaybackState(
                    PlaybackStateCompat.STATE_PLAYING,
                    requirePlayerStateGetter()
                        .getVideoInfo()!!.videoInfo.historyInfo?.currentPos ?: 0L
                )
            }
            PlayerEventListener.EVENT_PAUSE -> {
                _mediaSessionManager?.updatePlaybackState(
                    PlaybackStateCompat.STATE_PAUSED,
                    requirePlayerStateGetter()
                        .getVideoInfo()!!.videoInfo.historyInfo?.currentPos ?: 0L
                )
            }
        }
    }

    /**
     * Every event is also passed to super, whose result is returned.
     */
    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            PlayerEvents.EVENT_PLAY_NEXT -> {
                // bool_data marks a completion-driven advance; a missing bundle counts as a manual
                // press.
                playNextVideo(bundle?.getBoolean("bool_data") ?: false)
            }
            PlayerEvents.EVENT_PLAY_PREVIOUS -> {
                playPreVideo()
            }
            PlayerEvents.EVENT_CHANGE_LOOP_MODE -> {
                // A missing bundle or key gives -1, which cycles to the next mode.
                changeLoopMode(bundle?.getInt("int_data", -1) ?: -1, "play_mode")
            }
            PlayerEvents.EVENT_PLAY_INDEX -> {
                // Bundle.getInt returns 0 for a missing key, so a bundle without int_data selects
                // the first entry; null only comes from a null bundle.
                val videoIndex = bundle?.getInt("int_data")

                // Out-of-range requests are reported as a "switch_error" notice instead of
                // switching.
                if (videoIndex == null || videoIndex < 0 || videoIndex >= _videoList.size) {
                    val event = EventBundles.obtain().apply {
                        putString("string_data", "switch_error")
                    }
                    notifyReceiverEvent(
                        PlayerEvents.EVENT_NOTICE,
                        event
                    )
                } else {
                    switchVideo(_videoList[videoIndex])
                }
            }
            // The float layer's 10 s steps; forward stops 1000 ms before the end, as the double tap's.
            PlayerEvents.EVENT_SEEK_FORWARD -> {
                // At position 95000 ms of a 100000 ms video the target is min(105000, 99000) =
                // 99000.
                requireAssistPlay().seekTo((requirePlayerStateGetter().getCurrentPosition() + 10000).coerceAtMost(requirePlayerStateGetter().getDuration() - 1000))
            }
            PlayerEvents.EVENT_SEEK_BACKWARD -> {
                // At 4000 ms the target 4000 - 10000 is clamped to 0.
                requireAssistPlay().seekTo((requirePlayerStateGetter().getCurrentPosition() - 10000).coerceAtLeast(0))
            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    /**
     * Loads index, playlist id and loop mode from groupValue; index defaults to 0, and loop mode
     * falls back to the preference and then to 2.
     */
    override fun onReceiverBind() {
        super.onReceiverBind()
        _currentPlayingIndex = groupValue.getIntOrDefault(
            "playing_index",
            0
        )
        set_playlistId(groupValue.getString("playlist_id") ?: "")
        _loopMode = groupValue.getIntOrDefault(
            "loop_mode",
            PreferenceUtils.getInt(
                "video_loop_mode",
                2
            )
        )
    }

    override fun onReceiverEvent(event: Int, bundle: Bundle?) {
        if (event == PlayerEvents.EVENT_NOTICE) {
            // Only the "normal" notice is handled: it deletes the stored temporary playlist when
            // one exists.
            when (bundle!!.getString("string_data")) {
                "normal" -> {
                    if (_playlistId.isNotEmpty()) {
                        PlaylistFetcher.removePlaylist(_playlistId)
                    }
                }
            }
        }
    }

    /**
     * Copies the given list and sets the index without a range check; checkVideoList catches a bad
     * index at bind. A shuffle order already built is not refreshed.
     */
    fun setPlayList(videoList: List<PlayerUiEntity>, index: Int) {
        _videoList = videoList.toMutableList()
        _currentPlayingIndex = index
    }
}
