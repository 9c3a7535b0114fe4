/*
 * Draws subtitles over the player and keeps them in step with playback. Player events drive
 * SubtitleManager: a new media item carrying a SubtitleObject sets it up, a track change shows the
 * chosen tracks, play and pause resume and pause it, and stop or completion releases it. Private
 * events toggle the subtitle layout and reapply saved styling. The group values
 * "controller_visibility" and "type" move the layout above the controls and switch between
 * floating-window sizing and history styling. An AssistPlay2 must be bound through bindAssistPlay
 * before a track change arrives.
 */
package app.player.ad

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import li.PlayerEventListener
import di.AssistPlay2
import di.AssistPlayBinder
import di.PlayerEvents
import ci.PlayerStateListener
import ci.ReceiverEventBus
import app.subtitle.SubtitleHost
import app.subtitle.SubtitleManager
import app.subtitle2.SubtitleObject
import device.DeviceUtils
import com.dravovio.app.android.R
import com.player.ui.databinding.LayoutControllerSubtitleBinding

internal class SubtitleController(context: Context)
    : BaseAdLayer(context), PlayerStateListener, AssistPlayBinder, ReceiverEventBus.ValueListener {
    override fun getTag(): String = "subtitle_layout"
    lateinit var binding: LayoutControllerSubtitleBinding

    /**
     * Set only by bindAssistPlay and may be null. The subtitle host callbacks fall back to null or
     * false while nothing is bound.
     */
    private var assistPlay: AssistPlay2? = null

    override fun createView(context: Context): View {
        binding = LayoutControllerSubtitleBinding.inflate(
            LayoutInflater.from(context), null, false)
        return binding.root
    }

    override fun onExtensionBind() {
        super.onExtensionBind()
        getGroupValue().registerValueListener(this)
    }

    override fun bindAssistPlay(assistPlay: AssistPlay2?) {
        this.assistPlay = assistPlay
    }

    /**
     * Throws IllegalStateException when nothing is bound, for callers that cannot continue without
     * it.
     */
    private fun requireAssistPlay(): AssistPlay2 = assistPlay
        ?: throw IllegalStateException("not bind a assistPlay.")

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        getGroupValue().unregisterValueListener(this)
    }

    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        if (eventCode == PlayerEvents.EVENT_SUBTITLE_VISIBILITY) {
            // A missing bundle means show. A bundle without "bool_data" reads as false and hides
            // the layout.
            if (bundle == null || bundle.getBoolean("bool_data", false)) {
                binding.subtitleLayout.visibility = View.VISIBLE
            } else {
                binding.subtitleLayout.visibility = View.GONE
            }
        } else if (eventCode == PlayerEvents.EVENT_SUBTITLE_STYLE_CHANGED) {
            updateHistorySubtitle()
        }
        // Handled events still reach the base class, and its result is returned.
        return super.onPrivateEvent(eventCode, bundle)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when(eventCode) {
            PlayerEventListener.EVENT_MEDIA_ITEM_CHANGED -> {
                // Returns without setup when the bundle or its serializable is missing. A value
                // that is not a SubtitleObject is ignored.
                val serializable = bundle?.getSerializable("serializable_data")
                    ?: return
                if (serializable is SubtitleObject) {
                    binding.subtitleLayout.visibility = View.VISIBLE
                    // Both the state getter and its video info must be present here, or the
                    // non-null assertions throw.
                    val videoInfo = getPlayerStateGetter()!!.getVideoInfo()!!
                    SubtitleManager.setup(
                        videoInfo,
                        serializable,
                        getContext(),
                        binding.subtitleLayout,
                        object : SubtitleHost {
                            // The host reads state each time it is called, so its answers come
                            // from whatever assistPlay and state getter are current when
                            // SubtitleManager asks.
                            override fun getSubtitle():SubtitleObject? {
                                return assistPlay?.player?.subtitles
                            }
                            override fun setSubtitle(text: String, start: Long, end: String) {

                            }

                            override fun getOffset(): Long {
                                // The current playback position serves as the offset, and it is 0
                                // when no state getter is available.
                                return (getPlayerStateGetter()?.getCurrentPosition() ?: 0).toLong()
                            }

                            override fun isPlaying(): Boolean {
                                return assistPlay?.isPlaying() ?: false
                            }

                            // The media's duration, 0 when no state getter is available.
                            override fun getDuration(): Long {
                                return (getPlayerStateGetter()?.getDuration() ?: 0).toLong()
                            }

                        })

                }
            }
            PlayerEventListener.EVENT_TRACKS_CHANGED -> {
                // A missing track array becomes an empty one. The last argument is true only when
                // the group "type" is 1, the floating window.
                val array = bundle?.getStringArray("string_array") ?: arrayOf()
                val videoInfo = requireAssistPlay().videoInfo!!
                SubtitleManager.showSubtitles(
                    videoInfo, array, binding.subtitleLayout, getGroupValue().getInt("type") == 1)
            }
            PlayerEventListener.EVENT_PLAYING -> {
                SubtitleManager.resume()
            }
            PlayerEventListener.EVENT_PAUSE -> {
                SubtitleManager.pause()
            }
            PlayerEventListener.EVENT_STOP, PlayerEventListener.EVENT_COMPLETE -> {
                // Stop and completion both release the manager. A later media-item change with
                // subtitles sets it up again.
                SubtitleManager.release()
            }
        }
    }

    override fun filterKeys(): Array<String> {
        return arrayOf("controller_visibility", "type")
    }


    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "controller_visibility") {
            val l = binding.subtitleLayout
                .layoutParams as ViewGroup.MarginLayoutParams
            // Lifts subtitles clear of the controls: the larger qb_px_100 margin while the
            // controller is visible, qb_px_36 otherwise. The requestLayout call is needed because
            // editing layout params in place does not trigger a relayout.
            l.bottomMargin = getContext().resources.getDimensionPixelOffset(
                if (value == true) R.dimen.qb_px_100 else R.dimen.qb_px_36)
            binding.subtitleLayout.requestLayout()
        } else if (key == "type") {
            // Type 1 (the floating window) scales text to the window; any other type restores the
            // saved history styling if there is one.
            if (value == 1) {
                updateSubtitleSize()
            } else {
                val historyInfo = getPlayerStateGetter()!!.videoInfo?.videoInfo?.historyInfo
                if (historyInfo != null) {
                    SubtitleManager.applyCustomization(historyInfo,
                        binding.subtitleLayout)
                }
            }
            // Relayouts the whole view after either branch has changed the styling.
            view.requestLayout()
        }
    }

    private fun updateHistorySubtitle() {
        val videoInfo = getPlayerStateGetter()!!.videoInfo
        // Leaves the styling unchanged when there is no saved history info.
        val info = videoInfo?.videoInfo?.historyInfo ?: return

        SubtitleManager.applyCustomization(info, binding.subtitleLayout)
    }

    // Scales the subtitle text to the floating window's share of the screen width.
    private fun updateSubtitleSize() {
        // The factor k is the window's share of the screen width times 0.8. For example, a 540 px
        // window on a 1080 px screen gives 0.5 × 0.8 = 0.4, so a text size of 40 becomes 16. The
        // toInt call truncates any fraction.
        val width = getGroupValue().getInt("float_width").toFloat()
        val k = width / DeviceUtils.getScreenWidth(getContext()) * 0.8f
        val videoInfo = getPlayerStateGetter()!!.videoInfo!!
        val customization = SubtitleManager
            .instance
            .buildCustomization(videoInfo)
        customization.textSize = (customization.textSize * k).toInt()
        SubtitleManager.updateCustomization(customization)
    }
}
