/*
 * Tracks the device's current network type in a process-wide singleton and tells registered
 * listeners when connectivity changes or is lost. init must come first: it stores the context,
 * subscribes to platform events, and seeds networkType and isWifi. On API 21 and above, events
 * come from a ConnectivityManager callback; on older versions they come from the
 * CONNECTIVITY_ACTION broadcast. Each event updates the shared fields and then calls every
 * listener in callbacks. The query methods read those fields and throw IllegalStateException
 * before init.
 */
package com.dravovio.dl.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import app.util.PLog
import app.util3.NetworkUtils2

object NetworkMonitor {
    interface NetworkChangeCallback {
        fun onChanged(networkType: String?)
        fun onLost()
    }

    // API 21 以上使用此回调
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun registerNetworkCallback(context: Context) {
        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
        val request: NetworkRequest = builder.build()
        val manager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            manager.registerNetworkCallback(
                request,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // A network is available, so the type is read again and all listeners get
                        // the new value.
                        networkType = NetworkUtils2.getNetworkType(appContext)
                        isWifi = "wifi" == networkType
                        notifyNetworkChanged()
                    }

                    // Losing one network, such as Wi-Fi while mobile data stays up, leaves the
                    // stored state unchanged. Only when nothing is connected is "not_net" set and
                    // onLost sent.
                    override fun onLost(network: Network) {
                        super.onLost(network)
                        // 再次检查是否有网络
                        if (!NetworkUtils2.isNetworkConnected(context)) {
                            networkType = "not_net"
                            isWifi = false
                            notifyNetworkLost()
                        }

                    }
                }
            )
        } catch (ex: Exception) {
            PLog.error("NetworkMonitor", "regNetCallback error, " + ex)
        }

    }

    // 21 以下使用
    fun registerReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            context.registerReceiver(
                object : BroadcastReceiver() {
                    // The broadcast carries no detail that is used here, so the whole connectivity
                    // state is read again on every event.
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // 重新获取网络状态
                        if (NetworkUtils2.isNetworkConnected(context)) {
                            networkType = NetworkUtils2.getNetworkType(appContext)
                            isWifi = "wifi" == networkType
                            notifyNetworkChanged()
                        } else {
                            networkType = "not_net"
                            isWifi = false
                            notifyNetworkLost()
                        }
                    }
                },
                filter
            )
        } catch (ex: Exception) {
            PLog.error("NetworkMonitor", "regNetCallback error, " + ex)
        }
    }

    /**
     * Listeners are called in the order they were added. addCallback skips a listener that is
     * already present.
     */
    private val callbacks: MutableList<NetworkChangeCallback> = mutableListOf()

    /**
     * @throws IllegalStateException
     */
    fun requireNetworkType(): String {
        // 检查是否已初始化
        check(appContext != null) { "please call init method first!!" }
        return networkType
    }

    private var appContext: Context? = null

    /**
     * Stays empty until init. After that it holds "not_net" when disconnected, or whatever
     * NetworkUtils2.getNetworkType returns.
     */
    private var networkType: String = ""

    private var isWifi: Boolean = false

    fun init(context: Context) {

        this.run {
            appContext = context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                registerNetworkCallback(context)
            } else {
                registerReceiver(context)
            }
        }
        // Seeds the state once, because the callback or receiver only reports later changes.
        networkType = if (NetworkUtils2.isNetworkConnected(context)) {
            NetworkUtils2.getNetworkType(appContext)
        } else {
            "not_net"
        }
        isWifi = "wifi" == networkType
    }

    fun isNetworkAvailable(): Boolean {
        // 检查是否已初始化
        check(appContext != null) { "please call init method first!!" }
        // Any type other than "not_net" counts as available, including any value getNetworkType
        // returns.
        return networkType != "not_net"
    }

    fun isWifiConnected(): Boolean {
        // Refreshes the state only while connected. When disconnected, it returns the last isWifi
        // value, which the lost handlers set to false.
        if (NetworkUtils2.isNetworkConnected(appContext)) {
            networkType = NetworkUtils2.getNetworkType(appContext)
            isWifi = "wifi" == networkType
        }
        // 检查是否已初始化
        check(appContext != null) { "please call init method first!!" }
        return isWifi
    }

    fun notifyNetworkChanged() {
        // Listeners run on the thread that delivered the event.
        for (callback in callbacks) {
            callback.onChanged(networkType)
        }
    }

    fun notifyNetworkLost() {
        for (callback in callbacks) {
            callback.onLost()
        }
    }


    fun addCallback(callback: NetworkChangeCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: NetworkChangeCallback) {
        callbacks.remove(callback)
    }
}
