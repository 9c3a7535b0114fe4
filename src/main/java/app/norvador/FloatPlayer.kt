package app.norvador

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import app.player.ad.FloatController
import ci.ReceiverEventListener
import di.AssistPlay2
import di.PlayerEvents
import di.PrivateEventCodes

/**
 * The floating (picture-in-picture style) player: it takes over a playing session, shows its video
 * in a draggable window over other apps with the float layer (FloatController) as its controls,
 * and hands the session back when the layer's full screen button is pressed (enter listener) or
 * ends it when the window goes away (exit listener).
 */
object FloatPlayer {
    private var window: FloatingWindow? = null
    private var assistPlay: AssistPlay2? = null
    private var enterListener: ((AssistPlay2) -> Unit)? = null
    private var exitListener: (() -> Unit)? = null

    // The float layer's requests: full screen (an error event with "button") goes back to the full
    // player, close (a finish with "close") ends the session, as the end of a playlist (a finish
    // with "complete") does.
    private val receiverEventListener = object : ReceiverEventListener {
        override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
            if (eventCode == PlayerEvents.EVENT_PLAYER_ERROR && bundle?.getString("string_data") == "button") {
                enter()
            } else if (eventCode == PrivateEventCodes.EVENT_FINISH && bundle?.getString("string_data") in setOf("close", "complete")) {
                dismiss()
            }
        }
    }

    @JvmStatic
    fun isShowing(): Boolean = window?.added == true

    @JvmStatic
    fun getAssistPlay(): AssistPlay2? = assistPlay

    @JvmStatic
    fun setEnterListener(listener: (AssistPlay2) -> Unit) {
        enterListener = listener
    }

    @JvmStatic
    fun setExitListener(listener: () -> Unit) {
        exitListener = listener
    }

    /**
     * Moves the session into a new floating window, 16:9 and half the screen wide, in the top
     * corner. Without the overlay permission nothing is shown and the session is left as it is.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun show(context: Context, play: AssistPlay2) {
        if (!NorvaDorManager.instance.hasNorvaDor(context)) {
            return
        }
        dismiss()
        val appContext = context.applicationContext
        val width = appContext.resources.displayMetrics.widthPixels / 2
        val controller = FloatController(appContext)
        // While the float layer's controls are hidden the window takes every touch (a tap shows
        // them); while they show, a touch goes to their buttons until it turns into a drag.
        val container = object : FrameLayout(appContext) {
            override fun onInterceptTouchEvent(ev: MotionEvent) =
                !controller.view.isShown || FloatPlayer.window?.isDragging(ev) == true
        }
        val floatingWindow = FloatingWindow(appContext, container, FloatLayoutParams(width, width * 9 / 16))
        floatingWindow.setListener(object : FloatCallback {
            override fun onShow() {}

            override fun onClose() {
                if (window === floatingWindow) {
                    window = null
                    val closed = assistPlay
                    assistPlay = null
                    closed?.destroy(0)
                    exitListener?.invoke()
                }
            }
        })
        container.setOnTouchListener { _, event ->
            if (floatingWindow.isDragging(event)) {
                floatingWindow.handleDrag(event)
                true
            } else {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A touch that moved nothing is a tap; handleDrag ends the gesture (the next
                    // drag takes a fresh grab point).
                    if (floatingWindow.firstMove) {
                        play.getReceiverGroup().getGroupValue().putBoolean("controller_visibility", true)
                    }
                    floatingWindow.handleDrag(event)
                }
                event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP
            }
        }
        assistPlay = play
        window = floatingWindow
        // The session's layers read "type" 1 as the floating window (the playlist then switches at
        // a video's end itself: the page's switch layer has left with the page) and "float_width"
        // as its width (the subtitle layer scales its text to it).
        play.getReceiverGroup().getGroupValue().putInt("float_width", width)
        play.getReceiverGroup().getGroupValue().putInt("type", 1)
        play.attachContainer(container)
        play.addReceiver(controller)
        play.addOnReceiverEventListener(null, receiverEventListener)
        // show() adds the window (once) and plays the show animation.
        floatingWindow.show()
    }

    /**
     * The user goes back to the full player: the window closes without ending the session, which
     * the enter listener takes over.
     */
    private fun enter() {
        val play = assistPlay ?: return
        val floatingWindow = window
        window = null
        assistPlay = null
        floatingWindow?.removeView()
        play.removeOnReceiverEventListener(receiverEventListener)
        play.removeReceiver("FLOAT")
        play.getReceiverGroup().getGroupValue().putInt("type", 0)
        enterListener?.invoke(play)
    }

    /**
     * Removes the window, ending the session it holds.
     */
    @JvmStatic
    fun dismiss() {
        window?.removeView()
    }
}
