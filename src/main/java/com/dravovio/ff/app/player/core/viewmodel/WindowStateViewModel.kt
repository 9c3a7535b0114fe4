/*
 * Captures the host activity's window state once (requested orientation, system UI visibility,
 * display cutout mode and the translucent navigation flag), applies player window settings while
 * the player is visible, and puts the captured values back on stop, on destroy or when hidden. A
 * lifecycle observer runs these steps from activity events, and the isHidden delegate runs the
 * same steps while also pausing and resuming playback. On prepare and on size change,
 * orientationAdapter picks portrait or landscape from the video's width, height and rotation. It
 * skips this when sensor rotation is allowed or the user has switched orientation by hand. The
 * captured values also go into the saved state registry under "window_state", so they survive
 * activity recreation.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common2.Counter
import app.common2.SystemUiHelper
import app.common2.findActivity
import player.proxy.PlayerFeatureHost
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import service.ServiceLocator
import app.util.PLog
import playback2.SubtitleSourceHelper
import li.PlayerEventListener
import di.PlayerEvents

/**
 * 窗口状态ViewModel
 * 功能：
 * 1.保存和恢复窗口状态
 * 2.用户点击屏幕旋转
 * 3.视频尺寸变化时适配横竖屏
 */
class WindowStateViewModel(context: Context) : BaseViewModel(context) {

    companion object {
        private const val TAG = "WindowStateViewModel"
    }

    /**
     * 原始状态保存，退出播放时恢复
     */
    private var _originalOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private var _originalSystemUiVisibility: Int = 0
    private var _originalLayoutInDisplayCutoutMode: Int = 0
    private var _originalHasTranslucentNavigationFlag: Boolean = false
    /**
     * Id of the last prepared video. When EVENT_PREPARE brings a different id,
     * _userChangeOrientation is cleared.
     */
    private var _lastPlayingId: String? = null
    /**
     * Set by the first saveWindowState and never reset here, so later calls from ON_CREATE or from
     * un-hiding keep the first captured values.
     */
    private var _hasSaved = false
    /**
     *  用户手动选择过屏幕方向
     */
    private var _userChangeOrientation = false

    /**
     * 隐藏前是否在播放
     */
    private var _isPlayingBeforeHidden = false

    override fun getTag(): String {
        return "orientation_vm"
    }


    /**
     * saveWindowState reads the live window first. A restored bundle, if there is one, then
     * overwrites those values, so the values from before recreation win. Because _hasSaved is
     * already true, no later save can replace them.
     */
    override fun onExtensionBind() {
        saveWindowState()
        requireLifecycleOwner().lifecycle.addObserver(_lifecycleEventObserver)
        requireSavedStateRegistryOwner().savedStateRegistry
            .consumeRestoredStateForKey("window_state")?.let {
                _originalOrientation = it.getInt("_originalOrientation")
                _originalSystemUiVisibility = it.getInt("_originalSystemUiVisibility")
                _originalLayoutInDisplayCutoutMode = it.getInt("_originalLayoutInDisplayCutoutMode")
                _originalHasTranslucentNavigationFlag =
                    it.getBoolean("_originalHasTranslucentNavigationFlag")
            }
        // Called when the registry saves state; the bundle keys must match the ones read above.
        requireSavedStateRegistryOwner().savedStateRegistry
            .registerSavedStateProvider("window_state") {
                Bundle().apply {
                    putInt("_originalOrientation", _originalOrientation)
                    putInt("_originalSystemUiVisibility", _originalSystemUiVisibility)
                    putInt("_originalLayoutInDisplayCutoutMode", _originalLayoutInDisplayCutoutMode)
                    putBoolean(
                        "_originalHasTranslucentNavigationFlag",
                        _originalHasTranslucentNavigationFlag
                    )
                }
            }
        // EVENT_PREPARE resets this flag to false, so this branch only applies when binding
        // happens before the next prepare.
        if (getGroupValue().getBoolean("is_full_to_full")) {
            //从小屏到大屏时需要处理横竖屏的问题。
            orientationAdapter()
        }
    }

    /**
     * Only detaches the provider and the observer. Window state is not restored here; that happens
     * through lifecycle events or isHidden.
     */
    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        requireSavedStateRegistryOwner().savedStateRegistry
            .unregisterSavedStateProvider("window_state")
        requireLifecycleOwner().lifecycle.removeObserver(_lifecycleEventObserver)
    }

    /**
     * 隐藏状态变化观察，实现回调
     */
    private class HiddenPropertyObserver(
        initialValue: Boolean,
        private val viewModel: WindowStateViewModel
    ) : ObservableProperty<Boolean>(initialValue) {
        /**
         * Runs after the new value is stored, so onHiddenChanged reads the updated isHidden.
         * Assigning the same value calls nothing.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                viewModel.onHiddenChanged()
            }
        }

    }

    /**
     * With the default argument it flips the current configuration: portrait becomes sensor
     * landscape and landscape becomes sensor portrait. Any other configuration orientation is left
     * alone. Other values are applied as they are. Nothing happens when findActivity yields null.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("WrongConstant")
    private fun changeOrientation(
        orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    ) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            when (_context.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    PLog.debug("WindowStateViewModel", "onConfigurationChanged port")
                    _context.findActivity()?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    PLog.debug("WindowStateViewModel", "onConfigurationChanged land")
                    _context.findActivity()?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            }
        } else {
            _context.findActivity()?.requestedOrientation = orientation
        }
    }

    /**
     * 当前播放器是否满足根据传感器强制转换方向
     */
    private fun isEnableRotateScreen(): Boolean {
        // Defaults to true, both when no host is found and for retryCount values other than 1 and
        // 2. A value of 1 always gives false. A value of 2 gives true only when the system
        // auto-rotate setting equals 1. For example, retryCount 2 with auto-rotate 0 gives false,
        // so orientationAdapter follows the video.
        var enableRotate = true
        ServiceLocator.get(PlayerFeatureHost::class.java)?.apply {
            when (retryCount) {
                2 -> {
                    enableRotate = false
                    try {
                        if (Settings.System.getInt(
                                _context.contentResolver,
                                Settings.System.ACCELEROMETER_ROTATION
                            ) == 1
                        ) enableRotate = true
                    } catch (e: Settings.SettingNotFoundException) {

                    }
                }

                1 -> {
                    enableRotate = false
                }
            }
        }
        return enableRotate
    }

    /**
     * Lazy, so bind and unbind add and remove the same instance.
     */
    private val _lifecycleEventObserver: LifecycleEventObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        // While hidden, onHiddenChanged has already restored the window, so
                        // lifecycle events must not touch it.
                        if (isHidden) {
                            return
                        }
                        saveWindowState()
                    }

                    Lifecycle.Event.ON_START -> {
                        if (isHidden) {
                            return
                        }
                        // Reapplies translucent navigation and cutout mode after ON_STOP restored
                        // them.
                        onStart()
                    }

                    Lifecycle.Event.ON_STOP -> {
                        if (isHidden) {
                            return
                        }
                        restoreWindowState()
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        // Removed before the hidden check, so the observer is detached even while
                        // hidden.
                        source.lifecycle.removeObserver(this)
                        if (isHidden) {
                            return
                        }
                        restoreOrientation()
                    }

                    else -> {}
                }
            }
        }
    }


    private fun hasFlag(activity: Activity, flag: Int): Boolean {
        // True only when every bit of flag is set.
        return activity.window.attributes.flags and flag == flag
    }

    /**
     * Only a real change of value reaches onHiddenChanged.
     */
    var isHidden: Boolean by HiddenPropertyObserver(false, this)

    /**
     * Hiding records whether playback was running, pauses it and restores the window and
     * orientation. Showing calls save (a no-op after the first save), reapplies window settings,
     * re-evaluates orientation and resumes only if playback was running before. Any exception is
     * swallowed, so a failure part-way leaves the remaining steps undone.
     */
    private fun onHiddenChanged() {
        try {
            if (isHidden) {
                _isPlayingBeforeHidden = requireAssistPlay().isPlaying()
                requireAssistPlay().pause()
                restoreWindowState()
                restoreOrientation()
            } else {
                saveWindowState()
                onStart()
                orientationAdapter()
                if (_isPlayingBeforeHidden) {
                    requireAssistPlay().resume()
                }
            }
        } catch (tr: Exception) {

        }
    }

    /**
     * 根据规则适配横竖屏
     * 系统自动旋转开启或用户手动切换过方向时不处理，否则以视频宽高和旋转角度为准
     */
    private fun orientationAdapter() {
        // Acts only when sensor rotation is disabled and the user has made no manual switch.
        // getVideoInfo()!! throws when there is no video info.
        if (!isEnableRotateScreen() && !_userChangeOrientation) {
            //如果没有打开传感器设置，并且用户没有手动切换过方向，以视频信息为准。
            val mediaInfo = requirePlayerStateGetter().getVideoInfo()!!.videoInfo
            val width = mediaInfo.width
            val height = mediaInfo.height
            val rotationDegrees = mediaInfo.rotationDegrees
            PLog.debug(
                TAG,
                "orientationAdapter rotationDegrees=$rotationDegrees width=$width height=$height"
            )
            // Worked cases. Portrait with rotation 0 and 1920x1080 switches to landscape.
            // Landscape with rotation 0 and 1080x1920 switches to portrait. Landscape with
            // rotation 90 or 270 switches to portrait whatever the sizes. Portrait with rotation
            // 90 stays unless isForceLandscape holds. Other rotation values change nothing.
            when (_context.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    // When this is true, landscape wins over the size and rotation checks in both
                    // branches.
                    if (SubtitleSourceHelper.isForceLandscape(mediaInfo)) {
                        //竖屏有变为横屏
                        changeOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        )
                    } else if (rotationDegrees == 0 || rotationDegrees == 180) {
                        // A square video such as 1080x1080 goes landscape from portrait, yet stays
                        // put in landscape because width < height is false.
                        if (width >= height) {
                            changeOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            )
                        }
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (!SubtitleSourceHelper.isForceLandscape(mediaInfo)) {
                        if (rotationDegrees == 0 || rotationDegrees == 180) {
                            if (width < height) {
                                changeOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                )
                            }
                        } else if (rotationDegrees == 90 || rotationDegrees == 270) {
                            changeOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds translucent navigation only when it is missing. On API 28+ it also sets the short-edges
     * cutout mode. The !! below throws when there is no activity.
     */
    private fun onStart() {
        //没有半透明导航栏标志时添加
        if (_context.findActivity()?.let { !hasFlag(it, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) } == true) {
            _context.findActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        val activity = _context.findActivity()!!
        //适配全面屏刘海机，强制显示到刘海里面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }
    }

    /**
     * 保存原始窗口状态，只保存一次
     */
    private fun saveWindowState() {
        // Values are captured only once, so the state from before the player's changes is kept.
        if (_hasSaved) {
            return
        }
        val activity = _context.findActivity()!!
        _originalOrientation = activity.requestedOrientation
        // Read before SystemUiHelper changes visibility, so the saved value is the one from before
        // that change.
        _originalSystemUiVisibility = activity.window.decorView.systemUiVisibility
        // The group value "controller_visibility" selects the argument: true passes 0, false
        // passes View.GONE.
        getGroupValue().getBoolean("controller_visibility").let {
            SystemUiHelper.setSystemUiVisibility(activity, if (it) 0 else View.GONE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            _originalLayoutInDisplayCutoutMode = activity.window.attributes.layoutInDisplayCutoutMode
            //适配全面屏刘海机，强制显示到刘海里面
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }

        // Read here, before onStart may add the flag. restoreWindowState then clears it only when
        // it was absent at first.
        _originalHasTranslucentNavigationFlag =
            _context.findActivity()?.let { hasFlag(it, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) } ?: false
        _hasSaved = true
    }

    /**
     * Only EVENT_PREPARE (when visible) and EVENT_SIZE_CHANGED fall through to orientationAdapter;
     * every other event returns early.
     */
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            PlayerEventListener.EVENT_PREPARE -> {
                if (isHidden) {
                    return
                }
                // A prepare without video info returns without adapting orientation.
                val videoInfo = requirePlayerStateGetter().getVideoInfo() ?: return
                val id = videoInfo.videoInfo.id
                // A new video drops the manual orientation choice, while re-preparing the same id
                // keeps it.
                if (_lastPlayingId != id) {
                    _userChangeOrientation = false
                }
                _lastPlayingId = id
                //播放器初始化的时候清理掉这个标志位
                getGroupValue().putBoolean("is_full_to_full", false)
            }
            PlayerEventListener.EVENT_START -> {
                if (isHidden) {
                    // A start while hidden is paused at once.
                    requireAssistPlay().pause()
                }
                return
            }
            PlayerEventListener.EVENT_SIZE_CHANGED -> {
                // When isMuted is set, both the size update and orientationAdapter are skipped.
                if (requirePlayerStateGetter().getVideoInfo()!!.isMuted) {
                    return
                }
                // Copies the player's current dimensions into the video info that
                // orientationAdapter reads.
                requirePlayerStateGetter().getVideoInfo()!!.videoInfo.width =
                    requireAssistPlay().getPlayer().videoWidth
                requirePlayerStateGetter().getVideoInfo()!!.videoInfo.height =
                    requireAssistPlay().getPlayer().videoHeight
            }
            else -> {
                return
            }
        }
        orientationAdapter()
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        //收到播放屏幕切换事件
        if (eventCode == PlayerEvents.EVENT_SWITCH_ORIENTATION) {
            // Stops orientationAdapter from overriding the choice and makes restoreOrientation use
            // the host's screenOrientation.
            _userChangeOrientation = true
            changeOrientation(ServiceLocator.get(PlayerFeatureHost::class.java).screenOrientation)
            Counter.increment("orientation_count")
        }
    }

    fun restoreOrientation() {
        // The user's manual choice wins over the captured original. A destroyed activity is left
        // untouched.
        val activity = _context.findActivity()!!
        if (!activity.isDestroyed) {
            activity.requestedOrientation = if (_userChangeOrientation)
                ServiceLocator.get(PlayerFeatureHost::class.java).screenOrientation
            else _originalOrientation
        }
    }

    /**
     * 恢复原始窗口状态
     */
    fun restoreWindowState() {
        // Restores system UI visibility and, on API 28+, the cutout value. It always clears
        // keep-screen-on, and clears translucent navigation only if it was not set originally.
        // Orientation is handled separately by restoreOrientation.
        val activity = _context.findActivity()!!
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = _originalSystemUiVisibility
        PLog.verbose(TAG, "OriginalSystemUiVisibility:$_originalSystemUiVisibility")
        //恢复刘海显示模式
        val lp = activity.window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = _originalLayoutInDisplayCutoutMode
        }
        //解除屏幕常亮
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!_originalHasTranslucentNavigationFlag) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }
}
