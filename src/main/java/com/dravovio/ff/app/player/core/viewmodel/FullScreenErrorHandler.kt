/*
 * Turns player error events into recovery UI or teardown: plugin-install dialogs, toast-and-exit,
 * an upgrade dialog, or a download/feedback flow. onErrorEvent routes each code; code 0 goes to
 * onCommonError, which tries a download confirmation, then feedback, then a toast and
 * destroyForError. Three fields carry state between these paths: the stored install dialog stops
 * duplicates and delays teardown until it is cancelled, _backWhenDownloadFail decides whether
 * declining the install dialog exits, and _isGoFeedback delays teardown until the next ON_RESUME.
 * The lifecycle observer that handles ON_RESUME is added in onExtensionBind and removed in
 * onExtensionUnbind.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config2.AppSettings
import app.common2.ToastUtils
import app.util.PLog
import com.dravovio.app.android.R
import com.dravovio.ff.app.player.core.controller.dialog.PlayerUIUpgradeDialog
import device.MediaUtils
import di.PlayerEvents
import playback.exitPlayer
import player.proxy.PlayerFeatureHost
import service.ServiceLocator

class FullScreenErrorHandler(context: Context) : BaseViewModel(context) {

    // install exo plugin dialog
    private var _installExoPluginDialog: Dialog? = null

    // destroy on download fail
    private var _backWhenDownloadFail = false

    /**
     * Set when the feedback screen opened instead of tearing down; the observer reads it on the
     * next ON_RESUME and clears it after destroyForError.
     */
    private var _isGoFeedback = false

    override fun getTag(): String? = "error_handler"

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            1 -> {
                _backWhenDownloadFail = true
                // A null bundle or any other string_data value gives the VIP dialog; only this
                // exact match gives the retry dialog.
                if (bundle?.getString("string_data") == "") {
                    showInstallExoPluginDialog(false)
                } else {
                    showInstallExoPluginDialog()
                }
            }

            2 -> {
                _backWhenDownloadFail = true
                showInstallExoPluginDialog()
            }

            3 -> {
                ToastUtils.showResourceToast(R.string.player_ui_corrupted)
                exitPlayer("error")
            }

            4 -> {
                ToastUtils.showResourceToast(R.string.player_ui_upgrade)
                val dialog = PlayerUIUpgradeDialog(_context) {
                    exitPlayer("error")
                }
                dialog.show()
            }

            0 -> {
                // Code 0 requires a non-null bundle with these keys.
                val what = bundle!!.getInt("int_arg1")
                val extra = bundle.getInt("int_arg2")
                val msg = bundle.getString("string_data")
                val code = bundle.getInt("int_arg3")
                onCommonError(what, extra, msg, code)
            }

            else -> {

            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        if (eventCode == PlayerEvents.EVENT_REQUEST_INSTALL_EXO_PLUGIN) {
            showInstallExoPluginDialog(false)
        }
    }

    private fun onCommonError(what: Int, extra: Int, msg: String?, code: Int) {
        PLog.error("FullScreenErrorHandler", "onErrorListener what=$what extra=$extra msg=$msg")

        // While the install dialog is up, no other error UI is shown; teardown waits until the
        // user cancels that dialog.
        if (_installExoPluginDialog?.isShowing == true) {
            _installExoPluginDialog!!.setOnCancelListener {
                destroyForError()
            }
            return
        }

        val videoInfo = requirePlayerStateGetter().videoInfo!!
        // Only extras from 400 to 499 with a non-empty title try the download confirmation:
        // extra=404 with a title does, and extra=500 goes straight to feedback. A false return
        // falls through to feedback.
        if (extra in 400..499 && !TextUtils.isEmpty(videoInfo.title)) {
            val showSuccess = ServiceLocator.get(PlayerFeatureHost::class.java).showDownloadConfirm(
                _context, videoInfo.title!!, videoInfo.format
            ) {
                exitPlayer()
            }

            if (showSuccess) {
                return
            }
        }

        val showSuccess = ServiceLocator.get(PlayerFeatureHost::class.java).showFeedbackDialog(
            videoInfo,
            code,
            videoInfo.subtitle
        ) { success ->
            if (!success || AppSettings.isFeatureEnabled("video_play")) {
                // feedback not opened, destroy now
                destroyForError()
            } else {
                // feedback opened, destroy when the screen resumes
                _isGoFeedback = true
            }
        }

        // show toast and destroy directly
        if (!showSuccess) {
            ToastUtils.showResourceToast(R.string.player_fail)
            destroyForError()
        }
    }

    override fun onExtensionBind() {
        super.onExtensionBind()

        requireLifecycleOwner().lifecycle.addObserver(_lifecycleEventObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        requireLifecycleOwner().lifecycle.removeObserver(_lifecycleEventObserver)
    }

    /**
     * Clears the saved position and key on the history record before exiting.
     */
    private fun destroyForError() {
        requireAssistPlay().stop(4)
        val videoInfo = requirePlayerStateGetter().videoInfo
        val historyInfo = videoInfo?.videoInfo?.historyInfo
        historyInfo?.currentPos = 0L
        historyInfo?.positionKeyValue = null
        exitPlayer("error")
    }

    private fun showInstallExoPluginDialog(vip: Boolean = true) {
        // A second request while the dialog shows is dropped, which keeps a single dialog and
        // callback.
        val showing = _installExoPluginDialog?.isShowing == true
        if (showing) {
            return
        }

        val feature: PlayerFeatureHost? = ServiceLocator.get(PlayerFeatureHost::class.java)
        // With no feature host, or when FFmpeg video is available, it returns before pausing, so
        // playback continues untouched.
        if (feature == null || MediaUtils.isFfmpegVideoAvailable()) {
            return
        }

        // The playing state is read before pause(), so a declined dialog resumes playback only if
        // it was playing before.
        val playbackStart = requirePlayerStateGetter().isPlaying
        requireAssistPlay().pause()

        val callback: (Boolean) -> Unit = { success ->
            if (success) {
                requireAssistPlay().stop(3)
                requireAssistPlay().reset()
                requireAssistPlay().play()
            } else {
                // Only the VIP dialog, after error codes 1 or 2 set the flag, exits on failure;
                // the retry dialog always restores playback and controls. The flag is reset only
                // on this failure path.
                if (_backWhenDownloadFail && vip) {
                    exitPlayer("error")
                } else {
                    if (playbackStart) {
                        requireAssistPlay().resume()
                    }
                    groupValue.putBoolean("controller_visibility", true)
                }
                _backWhenDownloadFail = false
            }
        }

        if (vip) {
            _installExoPluginDialog = feature.createVipDialog(_context, callback)
        } else {
            _installExoPluginDialog = feature.createRetryDialog(_context, callback)
        }
    }

    /**
     * Lazy and single, so removeObserver in onExtensionUnbind gets the same instance that
     * addObserver registered.
     */
    private val _lifecycleEventObserver: ErrorHandlerLifecycleObserver by lazy { ErrorHandlerLifecycleObserver(this) }

    class ErrorHandlerLifecycleObserver(
        private val handler: FullScreenErrorHandler
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    if (handler._isGoFeedback) {
                        handler.destroyForError()
                        handler._isGoFeedback = false
                    }
                }
                // Removes itself when the owner is destroyed, even if unbind never ran.
                Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                else -> {
                    // ignore
                }
            }
        }
    }
}
