package netdisk

import di.AssistPlayManager
import player.model.PlayerUiEntity

/**
 * The video the current player session plays.
 */
object PlayingVideoHolder {
    @JvmStatic
    fun current(): PlayerUiEntity? = AssistPlayManager.getInstance().getCurrentAssistPlay()?.videoInfo
}
