/*
 * Chooses the casting controller that the rest of the app talks to. It loads a controller class by
 * reflection when that class is on the classpath. When the class is absent, it hands out a
 * do-nothing placeholder that only records listeners. getController loads the controller lazily
 * and falls back to the shared placeholder if loading fails. loadController replays every listener
 * the placeholder collected onto the real controller. ensureCastReady first shows the host's
 * network prompt, and only if the user agrees does it load the controller and drop the
 * placeholder.
 */
package playback2

import android.content.Context
import app.cast.model.CastDeviceModel
import app.cast.listener.CastConnectListener
import app.cast.listener.CastContext
import app.cast.listener.CastDeviceChangeListener
import app.cast.listener.CastDestroyListener
import app.cast.listener.CastListener
import app.cast.listener.CastStatusListener
import app.cast.listener.CastSwitchDeviceListener
import app.cast.listener.NetworkChangeListener
import player.proxy.PlayerFeatureHost
import service.ServiceLocator

/**
 * 统一管理投屏控制器（CastContext）的加载与获取
 */
object CastManager {
    /**
     * The real controller once a reflective load has succeeded, and null before that; when set,
     * getController returns it directly.
     */
    private var controller: CastContext? = null

    /**
     * The placeholder handed out when the controller class cannot be found; it is created at most
     * once and is only cleared by ensureCastReady after a successful load.
     */
    private var pendingController: PendingCastController? = null

    /**
     * Tries a load on each call while no real controller exists, so a placeholder user can be
     * switched to the real controller on a later call. Only ClassNotFoundException falls back to
     * the placeholder; other reflection exceptions reach the caller.
     */
    fun getController(context: Context): CastContext {
        var controller = this.controller
        if (controller == null) {
            try {
                loadController(context)
                controller = this.controller
            } catch (e: ClassNotFoundException) {
                // The same placeholder is reused so listeners registered through earlier calls
                // stay together and can later be transferred as one set.
                if (pendingController == null) {
                    pendingController = PendingCastController()
                }
                controller = pendingController
            }
        }
        return controller!!
    }

    /**
     * 判断投屏能力是否可用（是否集成投屏SDK）
     * @param context Context
     * @return Boolean
     */
    fun isCastAvailable(context: Context): Boolean {
        // Only checks that the class resolves; it neither instantiates nor caches a controller, so
        // getController still performs the load.
        return try {
            context.classLoader.loadClass("com.dravovio.tv.CastDeviceController")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * 加载控制器，并把暂存的监听器转交给它
     * @param context Context
     */
    private fun loadController(context: Context) {
        // Reads the placeholder into a local before the load, so its collected listeners can be
        // replayed after the real controller is created.
        val pendingController = pendingController
        // Invokes the static no-argument "get" method (null receiver) to get the controller
        // instance. If the class is missing this throws before any state changes.
        controller = context.classLoader.loadClass("com.dravovio.tv.CastDeviceController").getDeclaredMethod("get").invoke(null) as CastContext
        // Initialised with the application context rather than the caller's context, and
        // re-initialised on every call to loadController.
        controller?.init(context.applicationContext)
        // Replays the listeners type by type in a fixed order. The placeholder's lists are left
        // intact, so a second load while the placeholder is still set registers the same listeners
        // again.
        if (pendingController != null) {
            pendingController.connectListeners?.forEach { controller?.addOnCastConnectListener(it) }
            pendingController.enableListeners?.forEach { controller?.addOnCastEnableListener(it) }
            pendingController.deviceChangeListeners?.forEach { controller?.addOnCastDeviceChangeListener(it) }
            pendingController.playerStatusListeners?.forEach { controller?.addOnCastPlayerStatusListener(it) }
            pendingController.playDestroyListeners?.forEach { controller?.addOnCastPlayDestroyListener(it) }
            pendingController.playTimeoutListeners?.forEach { controller?.addOnCastPlayTimeoutListener(it) }
            pendingController.switchDeviceListeners?.forEach { controller?.addOnCastSwitchDeviceListenerList(it) }
        }
    }

    /**
     * Stands in for a controller that does nothing: it reports no devices, no connection and zero
     * position and duration. It keeps listeners only in lists that are created on the first add of
     * each type. The lists are readable from outside but can only be changed through the add and
     * remove methods.
     */
    class PendingCastController : CastContext {
        var connectListeners: ArrayList<CastConnectListener>? = null
            private set
        var enableListeners: ArrayList<NetworkChangeListener>? = null
            private set
        var deviceChangeListeners: ArrayList<CastDeviceChangeListener>? = null
            private set
        var playerStatusListeners: ArrayList<CastStatusListener>? = null
            private set
        var playDestroyListeners: ArrayList<CastDestroyListener>? = null
            private set
        var playTimeoutListeners: ArrayList<CastListener>? = null
            private set
        var switchDeviceListeners: ArrayList<CastSwitchDeviceListener>? = null
            private set

        override val castDeviceList: List<CastDeviceModel>
            get() = emptyList()

        override fun connectedDevice(castDeviceModel: CastDeviceModel, isManuallyConnect: Boolean, from: String) {}
        override fun disconnectedDevice(isManuallyDisconnect: Boolean, from: String) {}
        override fun isConnectedDevice(): Boolean {
            return false
        }

        override fun getCurrentPosition(): Long {
            return 0
        }

        override fun getCurrentDuration(): Long {
            return 0
        }

        /**
         * Every add method creates its list on first use. Because ArrayList allows duplicates,
         * adding the same listener twice stores it twice and transfers it twice.
         */
        override fun addOnCastConnectListener(listener: CastConnectListener) {
            if (connectListeners == null) {
                connectListeners = ArrayList()
            }
            connectListeners?.add(listener)
        }

        /**
         * Removes the first matching entry; does nothing if no listener of this type was ever
         * added.
         */
        override fun removeOnCastConnectListener(listener: CastConnectListener) {
            connectListeners?.remove(listener)
        }

        override fun addOnCastEnableListener(listener: NetworkChangeListener) {
            if (enableListeners == null) {
                enableListeners = ArrayList()
            }
            enableListeners?.add(listener)
        }

        override fun removeOnCastEnableListener(listener: NetworkChangeListener) {
            enableListeners?.remove(listener)
        }

        override fun addOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
            if (deviceChangeListeners == null) {
                deviceChangeListeners = ArrayList()
            }
            deviceChangeListeners?.add(listener)
        }

        override fun removeOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {
            deviceChangeListeners?.remove(listener)
        }

        override fun addOnCastPlayerStatusListener(listener: CastStatusListener) {
            if (playerStatusListeners == null) {
                playerStatusListeners = ArrayList()
            }
            playerStatusListeners?.add(listener)
        }

        override fun removeOnCastPlayerStatusListener(listener: CastStatusListener) {
            playerStatusListeners?.remove(listener)
        }

        override fun addOnCastPlayDestroyListener(listener: CastDestroyListener) {
            if (playDestroyListeners == null) {
                playDestroyListeners = ArrayList()
            }
            playDestroyListeners?.add(listener)
        }

        override fun removeOnCastPlayDestroyListener(listener: CastDestroyListener) {
            playDestroyListeners?.remove(listener)
        }

        override fun addOnCastPlayTimeoutListener(listener: CastListener) {
            if (playTimeoutListeners == null) {
                playTimeoutListeners = ArrayList()
            }
            playTimeoutListeners?.add(listener)
        }

        override fun addOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
            if (switchDeviceListeners == null) {
                switchDeviceListeners = ArrayList()
            }
            switchDeviceListeners?.add(listener)
        }

        override fun removeOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {
            switchDeviceListeners?.remove(listener)
        }
    }


    /**
     * 保证 Cast 对象已经创建，
     */
    fun ensureCastReady(context: Context, callback: (Boolean) -> Unit) {
        // If no PlayerFeatureHost is registered, the safe call skips the prompt and the callback
        // is never invoked. Otherwise the callback receives the prompt's answer, turned to false
        // if the controller class is missing.
        ServiceLocator.getService(PlayerFeatureHost::class.java)?.showNetworkTip(context) {
            var ready = it
            if(it){
                try {
                    loadController(context)
                    // Once listeners have been moved to the real controller, the placeholder is
                    // dropped so later code sees only the real one.
                    pendingController = null
                } catch (e: ClassNotFoundException) {
                    ready = false
                }
            }
            callback.invoke(ready)
        }
    }
}
