package playback

import ci.BaseLayer
import ci.EventDispatcher
import di.PrivateEventCodes
import li.EventBundles

/**
 * Asks the page to close the player; the reason goes as "string_data" ("normal" for the back
 * button, "error", "complete", "float"...).
 */
@JvmOverloads
fun EventDispatcher.exitPlayer(reason: String = "normal") {
    notifyReceiverEvent(PrivateEventCodes.EVENT_FINISH, EventBundles.obtain().apply {
        putString("string_data", reason)
    })
}

/**
 * Closes the page the layer stands for (the cast layer is the cast control page, the page's only
 * view): asked as the back button does; a cast plays on, as after the system back.
 */
fun BaseLayer.closeLayer() {
    exitPlayer()
}
