package app.player.ad

import android.content.Context
import android.os.Bundle
import ci.BaseLayer
import ci.PlayerStateListener

/**
 * Default receiver of a local session: after each player event it publishes the session state
 * (see Lifecycle2) as the group value "player_state", so receivers can follow it without the
 * session.
 */
class StateController(context: Context) : BaseLayer(context), PlayerStateListener {

    override fun getTag(): String = "state"

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        val lifecycle = playerLifecycle ?: return
        getGroupValue().putInt("player_state", lifecycle.getCurrentState())
    }
}
