/*
 * Ties a session to its screen's lifecycle. For local playback it pauses on ON_STOP and resumes on
 * ON_RESUME if the session was playing. A requested float window is shown on ON_STOP instead, and
 * ON_DESTROY detaches the session.
 */
package com.dravovio.ff.app.player.core.assist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.norvador.FloatPlayer

class PlayerLifecycleObserver(private val assistPlay: AssistPlay) : LifecycleEventObserver {

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_RESUME -> {
        if (assistPlay.getType() == 1) {
          // 投屏时不管
          return
        }
        if (assistPlay.playingBeforeStop) {
          assistPlay.resume()
        }
      }
      Lifecycle.Event.ON_STOP -> {
        if (assistPlay.getType() == 1) {
          // 投屏时不管
          return
        }
        // 已开启小窗时创建小窗
        if (assistPlay.floatStarted) {
          // The session moves to the float player: the receivers drop this screen's owners, and
          // the pause below is skipped.
          FloatPlayer.show(assistPlay.appContext, assistPlay)
          assistPlay.getReceiverGroup().forEach(null, ReceiverUnbindCallback())
          assistPlay.lifecycleOwner = null
          assistPlay.savedStateOwner = null
          assistPlay.floatStarted = false
          return
        }

        // 播放中才置为true
        if (assistPlay.isPlaying()) {
          assistPlay.playingBeforeStop = true
        }
        assistPlay.pause()
      }
      Lifecycle.Event.ON_DESTROY -> {
        assistPlay.detachLifecycle(source, this)
      }

      else -> {
      }
    }
  }

}
