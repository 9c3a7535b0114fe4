/*
 * Drives one player session: a ProxyPlayer engine, a SuperContainer view that shows it, and a
 * receiver bus of layers and view-models that react to it. Engine events arrive through the
 * player, error and receiver listener objects. Each of them first updates currentState, then
 * forwards the event to the container and to outside listeners, and finally clears the bundle.
 * setUp binds the host lifecycle and installs the playlist and default receivers, attachContainer
 * puts the view on screen, and play fetches history and starts the engine. stop, destroy and
 * switchType release the engine, and destroy's reason decides whether the view, the bus listener
 * and the manager registration are removed as well.
 */
package com.dravovio.ff.app.player.core.assist

import player.model.PlayerUiEntity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import service.ServiceLocator
import ci.EventDispatcher
import ci.PlayerStateGetter
import ci.PlayerStateListener
import ci.ProgressListener
import ci.ReceiverEventBus
import ci.ReceiverEventBusImpl
import ci.ReceiverEventListener
import ci.PlayerStateProvider
import app.player4.SuperContainer
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel
import com.dravovio.ff.app.player.core.viewmodel.PlaylistViewModel
import com.dravovio.ff.app.player.core.viewmodel.TrackViewModel
import di.AssistPlay2
import di.AssistPlayBinder
import di.AssistPlayManager
import di.PlaybackCallback
import di.PrivateEventCodes
import di.PlayerEvents
import app.player.ad.GestureController
import app.player.ad.StateController
import app.player.ad.SubtitleController
import app.common2.ToastUtils
import app.player.lifecycle.Lifecycle2
import app.player.lifecycle.PlayerLifecycleListener
import app.player.lifecycle.PlayerLifecycleScope
import media.player.Player
import media.player.TypedPlayer
import media.player.ProxyPlayer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import li.ErrorEventListener
import li.EventBundles
import li.PlayerEventListener
import player.proxy.PlayerFeatureHost
import playback2.Playback
import app.norvador.FloatPlayer

/**
 * playerType selects the engine mode: in this code 0 is local playback and 1 is the cast mode that
 * switchType, destroy and the lifecycle observer treat specially.
 */
class AssistPlay constructor(
  context: Context,
  val superContainer: SuperContainer = SuperContainer(context),
  playerType: Int = 0,
) : AssistPlay2, Lifecycle2 {

  /**
   * The application context is used for the engine and every receiver, so a session that outlives
   * its screen in the float player holds no Activity.
   */
  internal val appContext: Context = context.applicationContext
  private var player: TypedPlayer = ProxyPlayer(appContext, playerType)

  private var receiverGroup: ReceiverEventBus = ReceiverEventBusImpl()

  /**
   * Set by PlayerLifecycleObserver on ON_STOP when the engine was playing, and read on ON_RESUME
   * to decide whether to resume.
   */
  internal var playingBeforeStop = false
  /**
   * Set by showFloat; the next ON_STOP shows the float player and clears it.
   */
  internal var floatStarted = false
  /**
   * Set on EVENT_PREPARE, so only the first EVENT_RENDER_START after a prepare moves the state to
   * 4; later render starts leave the state alone.
   */
  private var pendingResume = false

  /**
   * Outside listener lists are created on first add; until then they are null and dispatch skips
   * them.
   */
  private var playerEventListeners: CopyOnWriteArrayList<PlayerEventListener>? = null
  private var errorEventListeners: CopyOnWriteArrayList<ErrorEventListener>? = null
  private var receiverEventListeners: CopyOnWriteArrayList<ReceiverEventListener>? = null
  private var videoInfo: PlayerUiEntity? = null
  /**
   * Set by setUp when a playlist receiver already exists; the next play returns at once and clears
   * it.
   */
  private var skipNextPlay = false
  internal var lifecycleOwner: LifecycleOwner? = null
  internal var savedStateOwner: SavedStateRegistryOwner? = null

  private var callback: PlaybackCallback? = null
  private var playJob: Job? = null
  private var pauseJob: Job? = null

  /**
   * Last value passed to notifyStateChanged. It starts at 0, which isInPlaybackState counts as
   * outside playback.
   */
  private var currentState = 0
  /**
   * Random for each instance and returned by getTag.
   */
  private val tag = UUID.randomUUID().toString()

  /**
   * Handed to the container and to every bound receiver. It reads playerStateGetter only when
   * asked, so the order in which the two fields are declared does not matter.
   */
  private val stateGetter = object : PlayerStateProvider {
    override fun getPlayerStateGetter(): PlayerStateGetter {
      return this@AssistPlay.playerStateGetter
    }
  }

  /**
   * Each read is forwarded live to this session, so receivers see the engine's current position,
   * duration and playing flag, and the current video info.
   */
  private val playerStateGetter = object : PlayerStateGetter {

    override fun getCurrentPosition(): Int {
      return this@AssistPlay.getCurrentPosition()
    }

    override fun getDuration(): Int {
      return this@AssistPlay.getDuration()
    }

    override fun getVideoInfo(): PlayerUiEntity? {
      return this@AssistPlay.getVideoInfo()
    }

    override fun isPlaying(): Boolean {
      return this@AssistPlay.isPlaying()
    }
  }

  /**
   * The loop codes toggle the engine first. The session's own handling (which may destroy, seek or
   * pause) then sees the event, followed by the container's layers and then outside listeners. The
   * bundle is cleared afterwards, so it is only valid during the dispatch and listeners must copy
   * what they keep.
   */
  private val receiverEventListener = object : ReceiverEventListener {
    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
      when (eventCode) {
        PrivateEventCodes.EVENT_LOOP_ON -> player.setLooping(true)
        PrivateEventCodes.EVENT_LOOP_OFF -> player.setLooping(false)
      }

      handleReceiverEvent(eventCode, bundle)

      superContainer.dispatchReceiverEvent(eventCode, bundle)
      receiverEventListeners?.forEach {
        it.onReceiverEvent(eventCode, bundle)
      }
      clearBundle(bundle)
    }
  }

  /**
   * handlePlayerEvent runs first, so currentState is already updated when the container and
   * outside listeners get the event; the bundle is cleared after all of them.
   */
  private val playerEventListener = object : PlayerEventListener {
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
      handlePlayerEvent(eventCode, bundle)

      superContainer.dispatchPlayerEvent(eventCode, bundle)
      playerEventListeners?.forEach {
        it.onPlayerEvent(eventCode, bundle)
      }
      clearBundle(bundle)
    }
  }

  /**
   * handleErrorEvent moves the state to 6, except for the codes it ignores, before the container
   * and outside listeners are told.
   */
  private val errorEventListener = object : ErrorEventListener {
    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
      handleErrorEvent(eventCode, bundle)

      superContainer.dispatchErrorEvent(eventCode, bundle)
      errorEventListeners?.forEach {
        it.onErrorEvent(eventCode, bundle)
      }
      clearBundle(bundle)
    }
  }

  /**
   * Created on first use and shared: play uses it for the history request, and addDefaultReceivers
   * puts this same instance on the bus.
   */
  private val playerViewModel by lazy {
    PlayerViewModel(appContext)
  }

  /**
   * Returned by getAttachment; this class never reads or writes its value.
   */
  private var attachment = AtomicReference<Any>()

  private val playerLifecycleListeners: CopyOnWriteArrayList<PlayerLifecycleListener> by lazy {
    CopyOnWriteArrayList()
  }

  /**
   * A single observer instance, so setUp and detachLifecycle add and remove the same object.
   */
  private val lifecycleObserver: PlayerLifecycleObserver by lazy {
    PlayerLifecycleObserver(this)
  }

  /**
   * Installed by setUp and removed by destroy with reason 0 or 7. While installed, every receiver
   * added to or removed from the bus is bound to or unbound from this session.
   */
  private val receiverGroupListener = object : ReceiverEventBus.GroupListener {
    override fun onReceiverRemoved(key: String, receiver: EventDispatcher) {
      detachReceiver(receiver)
    }

    override fun onReceiverAdded(key: String, receiver: EventDispatcher) {
      attachReceiver(receiver)
    }
  }

  /**
   * The engine's render and subtitle surfaces are pushed into the container whenever the engine
   * creates them, and engine events and errors go through the listener objects above. The manager
   * registration is undone only by destroy(0).
   */
  init {
    superContainer.setStateGetter(stateGetter)
    player.setViewCallback {
      superContainer.setRenderView(it)
    }
    player.setSurfaceCallback {
      superContainer.setSubtitleRenderView(it)
    }
    player.setListener(playerEventListener)
    player.setCallback(errorEventListener)
    AssistPlayManager.getInstance().register(this)
  }

  // <editor-fold desc="common api">
  /**
   * 开始播放
   * */
  override fun play(isFloat: Boolean) {
    if (skipNextPlay) {
      // 复用已有播放列表时跳过本次播放
      skipNextPlay = false
      return
    }
    // A newer play cancels an earlier one that is still running, so only the last request reaches
    // player.play.
    playJob?.cancel()
    playJob = PlayerLifecycleScope.of(this).launch {
      // Video info must be set before play is called. The group value "from", or an empty string
      // if it is absent, is written into mediaSource.
      val info = getVideoInfo()!!
      val from = getReceiverGroup().getGroupValue().getString("from")
      info.mediaSource = from ?: ""

      // Float starts skip both the download check and the history fetch, and play the info as it
      // stands.
      if (!isFloat) {
        var downloadCheckPassed = true
        val host = ServiceLocator.get(PlayerFeatureHost::class.java)
        // Without a registered host, or when the host returns null, the check counts as passed.
        if (host != null) {
          downloadCheckPassed = host.checkDownloadPermission(
            PlayerLifecycleScope.of(this@AssistPlay),
            getVideoInfo()!!,
            this@AssistPlay,
          ) ?: true
        }
        if (!downloadCheckPassed) {
          return@launch
        }

        // The result replaces the session's info. If it is null, the next check ends the session
        // with a finish event carrying "error".
        val historyInfo = playerViewModel.requestHistoryInfo(info)
        setVideoInfo(historyInfo)
      }
      if (getVideoInfo() == null) {
        ToastUtils.showResourceToast(R.string.player_fail)
        receiverEventListener.onReceiverEvent(PrivateEventCodes.EVENT_FINISH, EventBundles.obtain().apply {
          putString("string_data", "error")
        })
        return@launch
      }
      // The info (with its history) is the session's now: the layers and view-models that wait for
      // it (ADViewModel's ads, the controllers' resolution and share guide) are told.
      dispatchPlayerEvent(PlayerEventListener.EVENT_VIDEO_INFO_READY, null)
      player.play(getVideoInfo()!!, isFloat)
    }
  }

  /**
   * 重试播放
   * */
  override fun retry() {
    if (getVideoInfo() != null) {
      // CommonPlayer reports a stop and a start, then replays.
      player.replay()
    }
  }

  /**
   * 是否在播放相关状态
   * */
  override fun isInPlaybackState(): Boolean {
    // States 6 (error), 0 (initial), 5 (complete) and -2 (destroyed) are outside playback. For
    // example, after EVENT_PAUSE the state is 3 and this returns true, and after EVENT_STOP it is
    // -1 and still returns true.
    return getCurrentState() != 6 && getCurrentState() != 0
      && getCurrentState() != 5 && getCurrentState() != -2
  }

  /**
   * 暂停
   * */
  override fun pause() {
    // Live video and type 1 pause once. Otherwise the pause is repeated from a job launched with
    // launchWhenPrepared, and resume cancels that job so the repeat does not undo a later resume.
    if (getVideoInfo()?.isLive() == true || player.type == 1) {
      player.pause()
    } else {
      player.pause()
      pauseJob = PlayerLifecycleScope.of(this).launchWhenPrepared {
        player.pause()
      }
    }
  }

  /**
   * 恢复播放
   * */
  override fun resume() {
    pauseJob?.cancel()
    player.resume()
  }

  override fun removeOnReceiverEventListener(onReceiverEventListener: ReceiverEventListener) {
    receiverEventListeners?.remove(onReceiverEventListener)
  }

  override fun removeOnPlayerEventListener(onPlayerEventListener: PlayerEventListener) {
    playerEventListeners?.remove(onPlayerEventListener)
  }

  override fun reset() {
    // stop(reason) left the engine detached (Player.destroy): its stop attaches it again, so
    // the next play's events reach the layers (as updatePlayList does).
    stopPlayer()
  }

  override fun stop(reason: Int) {
    // EVENT_STOP goes through the normal path first, so the state becomes -1 and the layers hear
    // of the stop before the engine is destroyed with the reason.
    playerEventListener.onPlayerEvent(PlayerEventListener.EVENT_STOP, null)
    releasePlayback(reason)
  }

  override fun prepare() {
  }

  override fun updateVideoInfo(videoInfo: PlayerUiEntity) {
    setVideoInfo(videoInfo)
  }

  /**
   * Reason 0 is full teardown: stop, EVENT_DESTROY (state -2), container destroy and manager
   * unregistration, then UI detach. Reason 7 only detaches the UI. Any other reason only stops;
   * for example, destroy(1) runs stop(1) and leaves the container, bus listener and registration
   * in place.
   */
  override fun destroy(reason: Int) {
    // 7：只解绑界面，不停止播放
    if (reason != 7) {
      stop(reason)
    }
    if (reason == 0) {
      playerEventListener.onPlayerEvent(PlayerEventListener.EVENT_DESTROY, null)
      superContainer.destroy()
      AssistPlayManager.getInstance().unregister(this)
    }
    if (reason == 0 || reason == 7) {
      // Type 1 also drops the receiver under the key "cast".
      if (getType() == 1) {
        receiverGroup.removeReceiver("cast")
      }
      detachReceiverListener()
      removeSuperContainer()
      receiverGroup.removeGroupListener(receiverGroupListener)
    }
  }

  /**
   * 拖动进度条
   * */
  override fun seekTo(pos: Int) {
    // Seeking is allowed only when the player is seekable; otherwise a toast is shown and the
    // position is left unchanged.
    if (!checkSeekable()) {
      return
    }

    player.seekTo(pos)
    // The position is also kept in the history info, when the video info has one.
    getVideoInfo()?.videoInfo?.historyInfo?.currentPos = pos.toLong()
  }

  override fun setPlaybackCallback(playbackCallback: PlaybackCallback?) {
    callback = playbackCallback
  }

  override fun getPlaybackCallback(): PlaybackCallback? {
    return callback
  }

  /**
   * 切换播放模式
   * */
  override fun switchType(newType: Int) {
    // Only 0 to 1 and 1 to 0 switch; any other pair returns without touching the session or
    // calling play.
    when (player.type) {
      0 -> {
        when (newType) {
          1 -> {
            receiverGroup.forEach(null, object : ReceiverEventBus.ValueListener2 {
              override fun visit(receiver: EventDispatcher) {
                // Going to cast keeps only progress receivers (the cast layer) and the playlist,
                // which lives on during a cast. UI receivers are dropped and the render surface is
                // cleared.
                if (receiver !is ProgressListener && receiver.tag != "playlist_vm") {
                  getReceiverGroup().removeReceiver(receiver.tag)
                }
              }
            })
            superContainer.removeAllContentViews()
            // The engine is released before its type changes, so the following play starts under
            // the new type.
            stop(0)
            player.type = newType
            getPlaybackCallback()?.onTypeChanged(newType)
          }
          else -> return
        }
      }
      1 -> {
        when (newType) {
          0 -> {
            // Going back to local keeps only PlayerStateListener receivers, and the default local
            // receivers are added again after the stop.
            receiverGroup.forEach(null, object : ReceiverEventBus.ValueListener2 {
              override fun visit(receiver: EventDispatcher) {
                if (receiver !is PlayerStateListener) {
                  getReceiverGroup().removeReceiver(receiver.tag)
                }
              }
            })
            stop(0)
            player.type = newType
            addDefaultReceivers()
            getPlaybackCallback()?.onTypeChanged(newType)
          }
          else -> return
        }
      }
      else -> return
    }
    // Both switches end by calling play on the current video info under the new type.
    play()
  }

  /**
   * 传递事件
   * */
  override fun dispatchReceiverEvent(eventCode: Int, bundle: Bundle?) {
    receiverEventListener.onReceiverEvent(eventCode, bundle)
  }

  override fun dispatchPlayerEvent(eventCode: Int, bundle: Bundle?) {
    playerEventListener.onPlayerEvent(eventCode, bundle)
  }

  /**
   * The list is created lazily. When an owner is given, the listener is removed on that owner's
   * ON_DESTROY and the observer then removes itself. Adding the same listener twice makes it run
   * twice, because the list keeps duplicates.
   */
  override fun addOnReceiverEventListener(lifecycleOwner: LifecycleOwner?, onReceiverEventListener: ReceiverEventListener) {
    if (receiverEventListeners == null) {
      receiverEventListeners = CopyOnWriteArrayList()
    }
    if (lifecycleOwner != null) {
      lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          when (event) {
            Lifecycle.Event.ON_DESTROY -> {
              receiverEventListeners?.remove(onReceiverEventListener)
              lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {
            }
          }
        }
      })
    }
    receiverEventListeners!!.add(onReceiverEventListener)
  }

  /**
   * Follows the same lifecycle rules as addOnReceiverEventListener, for player events.
   */
  override fun addOnPlayerEventListener(lifecycleOwner: LifecycleOwner?, onPlayerEventListener: PlayerEventListener) {
    if (playerEventListeners == null) {
      playerEventListeners = CopyOnWriteArrayList()
    }
    if (lifecycleOwner != null) {
      lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          when (event) {
            Lifecycle.Event.ON_DESTROY -> {
              playerEventListeners?.remove(onPlayerEventListener)
              lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {
            }
          }
        }
      })
    }
    playerEventListeners!!.add(onPlayerEventListener)
  }

  /**
   * Follows the same lifecycle rules as the other add methods, for error events.
   */
  fun addErrorEventListener(lifecycleOwner: LifecycleOwner?, onErrorEventListener: ErrorEventListener) {
    if (errorEventListeners == null) {
      errorEventListeners = CopyOnWriteArrayList()
    }
    if (lifecycleOwner != null) {
      lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          when (event) {
            Lifecycle.Event.ON_DESTROY -> {
              errorEventListeners?.remove(onErrorEventListener)
              lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {
            }
          }
        }
      })
    }
    errorEventListeners!!.add(onErrorEventListener)
  }

  override fun attachContainer(viewGroup: ViewGroup) {
    attachReceiverListener()
    // removeSuperContainer clears the container's group and takes it out of its old parent, so
    // setReceiverGroup has to come after it. The container then fills the given parent.
    removeSuperContainer()
    superContainer.setReceiverGroup(getReceiverGroup())
    viewGroup.addView(
      superContainer,
      ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    )
  }

  override fun updatePlayList(list: List<PlayerUiEntity>, position: Int) {
    // stop(1) sends EVENT_STOP and destroys the engine with reason 1, and stopPlayer then stops
    // it. The old playlist receiver is replaced by a new one for the list and position, the index
    // is stored as the group value "playing_index", and play starts playback.
    stop(1)
    stopPlayer()
    receiverGroup.removeReceiver("playlist_vm")
    val playlistViewModel = PlaylistViewModel(appContext)
    playlistViewModel.setPlayList(list, position)
    receiverGroup.getGroupValue().putInt("playing_index", position)
    receiverGroup.addReceiver(playlistViewModel)
    play()
  }

  override fun setUp(
    lifecycleOwner: LifecycleOwner?,
    savedStateOwner: SavedStateRegistryOwner?,
    list: List<PlayerUiEntity>,
    position: Int
  ) {
    // A previous owner is detached through detachLifecycle before the new owner is observed. For
    // type 0 with no float window showing, that destroys the session with reason 0; for type 1 it
    // uses reason 7.
    val previousOwner = this.lifecycleOwner
    if (previousOwner != null) {
      detachLifecycle(previousOwner, lifecycleObserver)
    }
    this.lifecycleOwner = lifecycleOwner
    lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
    this.savedStateOwner = savedStateOwner
    // Installed here so that receivers added from now on are bound to this session.
    receiverGroup.addGroupListener(receiverGroupListener)

    // A fresh bus gets a playlist receiver for the list and position. An existing one is reused,
    // and the next play is skipped.
    if (receiverGroup.getReceiver("playlist_vm") == null) {
      val model = PlaylistViewModel(appContext)
      model.setPlayList(list, position)
      receiverGroup.getGroupValue().putInt("playing_index", position)
      receiverGroup.addReceiver(model)
    } else {
      skipNextPlay = true
      if (player.type == 0) {
        receiverGroup.getGroupValue().putBoolean("is_full_to_full", true)
        Playback.onFullToFull()
      }
      // Because skipNextPlay is already true, the play at the end of updatePlayList returns at
      // once and clears the flag.
      if (player.type == 1 && !list.isEmpty()) {
        updatePlayList(list, position)
      }

      // Receivers kept from the earlier screen are pointed at the new owners.
      receiverGroup.forEach(null, object : ReceiverEventBus.ValueListener2 {
        override fun visit(receiver: EventDispatcher) {
          if (receiver is PlayerStateListener) {
            receiver.bindLifecycleOwner(lifecycleOwner)
            receiver.bindSavedStateRegistryOwner(savedStateOwner)
          }
        }
      })
    }
    // Only type 0 gets default receivers; type 1 adds none here.
    addDefaultReceivers()
  }

  override fun showFloat() {
    // Nothing happens while a float player is already showing. Otherwise the finish event carries
    // "float", and the next ON_STOP shows the float player.
    if (!FloatPlayer.isShowing()) {
      receiverEventListener.onReceiverEvent(PrivateEventCodes.EVENT_FINISH, EventBundles.obtain().apply {
        putString("string_data", "float")
      })
      floatStarted = true
    }
  }

  override fun stopPlayer() {
    player.stop()
  }

  override fun removeReceiver(key: String) {
    getReceiverGroup().removeReceiver(key)
  }

  override fun addReceiver(receiver: EventDispatcher) {
    getReceiverGroup().addReceiver(receiver)
  }

  override fun getCurrentState(): Int {
    return currentState
  }

  override fun removeLifecycleListener(playerLifecycleListener: PlayerLifecycleListener) {
    playerLifecycleListeners.remove(playerLifecycleListener)
  }

  override fun getAttachment(): AtomicReference<Any> {
    return attachment
  }

  override fun addLifecycleListener(playerLifecycleListener: PlayerLifecycleListener) {
    // The new listener is told the current state at once, before it is added, so it starts from
    // the state it joins in.
    playerLifecycleListener.onPlayerStateChanged(getCurrentState())
    playerLifecycleListeners.add(playerLifecycleListener)
  }

  override fun getAudioSessionId(): Int {
    return player.audioSessionId
  }

  override fun getBufferPercentage(): Int {
    return player.bufferPercentage
  }

  override fun getCurrentPosition(): Int {
    return player.currentPosition
  }

  override fun getDuration(): Int {
    return player.duration
  }

  override fun getPlayer(): Player {
    return player
  }

  override fun getReceiverGroup(): ReceiverEventBus {
    return receiverGroup
  }

  override fun getState(): Int {
    return getCurrentState()
  }

  override fun getTag(): String {
    return tag
  }

  override fun getType(): Int {
    return player.type
  }

  override fun getVideoInfo(): PlayerUiEntity? {
    return videoInfo
  }

  override fun setVideoInfo(videoInfo: PlayerUiEntity?) {
    this.videoInfo = videoInfo
  }

  override fun isPlaying(): Boolean {
    return player.isPlaying
  }
  // </editor-fold>

  // <editor-fold desc="common tool">
  override fun notifyStateChanged(state: Int) {
    // Listeners are called in the order they were added, on the calling thread.
    currentState = state
    playerLifecycleListeners.forEach {
      it.onPlayerStateChanged(currentState)
    }
  }

  private fun addDefaultReceivers() {
    if (player.type == 0) {
      getReceiverGroup().addReceiver(GestureController(appContext))
      getReceiverGroup().addReceiver(playerViewModel)
      getReceiverGroup().addReceiver(SubtitleController(appContext))
      getReceiverGroup().addReceiver(TrackViewModel(appContext))
      getReceiverGroup().addReceiver(StateController(appContext))
    }
  }

  private fun detachReceiverListener() {
    superContainer.setOnReceiverEventListener(null)
  }

  private fun attachReceiverListener() {
    superContainer.setOnReceiverEventListener(receiverEventListener)
  }

  private fun removeSuperContainer() {
    // Clears the container's group before taking the container out of its parent, if it has one.
    superContainer.setReceiverGroup(null)
    (superContainer.parent as? ViewGroup)?.removeView(superContainer)
  }

  private fun checkSeekable(): Boolean {
    if (!player.isSeekable()) {
      ToastUtils.showResourceToast(R.string.player_ui_seek_unable_tip)
      return false
    }
    return true
  }

  /**
   * Binds the receiver to this session, its lifecycle and saved-state owners (possibly null) and
   * the state getter, then calls onExtensionBind, so all bindings are present in that callback.
   */
  private fun attachReceiver(receiver: EventDispatcher) {
    receiver.bindPlayerLifecycle(this)
    receiver.bindLifecycleOwner(lifecycleOwner)
    receiver.bindSavedStateRegistryOwner(savedStateOwner)
    receiver.bindStateGetter(stateGetter)
    if (receiver is AssistPlayBinder) {
      receiver.bindAssistPlay(this)
    }
    receiver.onExtensionBind()
  }

  /**
   * Runs in the reverse order: onExtensionUnbind runs while the bindings are still in place, and
   * then each binding is cleared.
   */
  private fun detachReceiver(receiver: EventDispatcher) {
    receiver.onExtensionUnbind()
    receiver.bindLifecycleOwner(null)
    receiver.bindSavedStateRegistryOwner(null)
    receiver.bindPlayerLifecycle(null)
    receiver.bindStateGetter(null)
    if (receiver is AssistPlayBinder) {
      receiver.bindAssistPlay(null)
    }
  }

  private fun handleErrorEvent(eventCode: Int, bundle: Bundle?) {
    // 错误码1、2不切换到错误状态
    if (eventCode == 1) {
      return
    } else if (eventCode == 2) {
      return
    }
    notifyStateChanged(6)
  }

  private fun handleReceiverEvent(eventCode: Int, bundle: Bundle?) {
    // EVENT_DESTROY tears the session down with reason 0, and the event is still passed on to the
    // container and listeners afterwards.
    if (eventCode == PrivateEventCodes.EVENT_DESTROY) {
      destroy(0)
    }
    // The cover layers' player requests (app/player/ad/BaseAdLayer sends them under these codes):
    // seek to int_data, pause (tap while playing), resume, and retry of the same video.
    when (eventCode) {
      PlayerEvents.EVENT_PLAYER_READY -> seekTo(bundle?.getInt("int_data") ?: 0)
      PlayerEvents.EVENT_BUFFERING_START -> pause()
      PlayerEvents.EVENT_PLAYER_STOPPED -> resume()
      PlayerEvents.EVENT_PLAYER_SEEK -> retry()
    }
  }

  internal fun detachLifecycle(owner: LifecycleOwner, observer: LifecycleObserver) {
    // With type 0 and a float window showing, the session is kept for that window, and only the
    // owner references are dropped.
    if (player.type == 0 && !FloatPlayer.isShowing()) {
      destroy(0)
    }
    if (player.type == 1) {
      destroy(7)
    }
    owner.lifecycle.removeObserver(observer)
    lifecycleOwner = null
    savedStateOwner = null
  }

  private fun releasePlayback(reason: Int) {
    // CommonPlayer sends the stop report for the reason and destroys its core.
    player.destroy(reason)
    pauseJob?.cancel()
    PlayerLifecycleScope.of(this).coroutineContext[Job]?.cancelChildren()

    val host = ServiceLocator.get(PlayerFeatureHost::class.java)
    host?.onPlayerStop(reason)
  }

  private fun clearBundle(bundle: Bundle?) {
    if (bundle != null) {
      bundle.clear()
    }
  }

  /**
   * Maps engine events to states: prepare 1, prepared 2, first render after prepare and resume 4,
   * pause 3, stop -1, destroy -2, complete 5. EVENT_DATA_SOURCE_SET and any other code keep the
   * state.
   */
  private fun handlePlayerEvent(eventCode: Int, bundle: Bundle?) {
    when (eventCode) {
      PlayerEventListener.EVENT_DATA_SOURCE_SET -> {
      }
      PlayerEventListener.EVENT_PREPARE -> {
        pendingResume = true
        notifyStateChanged(1)
      }
      PlayerEventListener.EVENT_PREPARED -> {
        notifyStateChanged(2)
      }
      PlayerEventListener.EVENT_RENDER_START -> {
        if (pendingResume) {
          pendingResume = false
          notifyStateChanged(4)
        }
      }
      PlayerEventListener.EVENT_RESUME -> {
        notifyStateChanged(4)
      }
      PlayerEventListener.EVENT_PAUSE -> {
        notifyStateChanged(3)
      }
      PlayerEventListener.EVENT_STOP -> {
        notifyStateChanged(-1)
      }
      PlayerEventListener.EVENT_DESTROY -> {
        notifyStateChanged(-2)
      }
      PlayerEventListener.EVENT_COMPLETE -> {
        notifyStateChanged(5)
      }
      else -> {
      }
    }
  }
  // </editor-fold>

  companion object {

  }
}
