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

/** Takes the layer off the player page (out of its receiver group); the page and its session stay. */
fun BaseLayer.closeLayer() {
    receiverGroup?.removeReceiver(tag)
}
