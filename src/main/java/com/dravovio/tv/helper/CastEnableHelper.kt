/*
 * Tracks whether the device has Wi-Fi connected or its hotspot enabled, and tells registered
 * NetworkChangeListener objects whenever that combined state flips. register seeds both flags from
 * the current state and subscribes the inner WifiReceiver to Wi-Fi, connectivity and hotspot
 * broadcasts. The receiver updates apEnabled from hotspot broadcasts and wifiConnected from the
 * active network type. It calls notifyListeners only when a flag actually changes.
 */
package com.dravovio.tv.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import app.util.PLog
import app.util3.NetworkUtils2

import java.lang.reflect.InvocationTargetException

import app.cast.listener.NetworkChangeListener

class CastEnableHelper {
    /**
     * Created once, lazily, so that register and unregister act on the same receiver instance.
     */
    private val receiver by lazy { WifiReceiver() }
    private val listeners = arrayListOf<NetworkChangeListener>()
    private var wifiConnected = false
    private var apEnabled = false
    /**
     * The last active network the receiver saw. It is compared by type to skip broadcasts that
     * leave the network type unchanged.
     */
    private var networkInfo: NetworkInfo? = null

    fun addListener(listener: NetworkChangeListener) {
        if (!listeners.contains(listener)) {
            // A new listener receives the current combined state at once, before it is stored.
            // Adding the same listener twice is ignored.
            listener.onChange(apEnabled || wifiConnected)
            listeners.add(listener)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun getWifiReceiver() = receiver

    fun isWifiOrApActive() = apEnabled || wifiConnected

    /**
     * Returns false if any reflection step throws one of the caught exceptions. The state is
     * compared with the enabled constant read from WifiManager itself rather than with a hardcoded
     * number.
     */
    fun isWifiApEnabled(context: Context): Boolean {
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The hotspot state is hidden API, so it is read via reflection
            val state =
                wifiManager.javaClass.getDeclaredMethod("getWifiApState").invoke(wifiManager) as Int
            val field = wifiManager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
            val value = field.get(wifiManager) as Int
            return state == value
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return false
    }

    fun register(context: Context) {
        // Seeds both flags before the receiver starts, so isWifiOrApActive and addListener report
        // real state even before any broadcast arrives.
        wifiConnected = NetworkUtils2.isWifiConnected(context)
        apEnabled = isWifiApEnabled(context)
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The hotspot broadcast is named by its literal action string.
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
        context.registerReceiver(getWifiReceiver(), filter)
    }

    fun removeListener(listener: NetworkChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(getWifiReceiver())
    }

    inner class WifiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == intent.action) {
                val state = intent.getIntExtra("wifi_state", 0)
                PLog.debug("CastWifiHelper", "state= $state")
                val lastApEnabled = apEnabled
                // Any other state value leaves apEnabled as it was, so only 13 and 11 can change
                // it.
                when (state) {
                    // WIFI_AP_STATE_ENABLED
                    13 -> {
                        apEnabled = true
                    }
                    // WIFI_AP_STATE_DISABLED
                    11 -> {
                        apEnabled = false
                    }
                }
                if (lastApEnabled != apEnabled) {
                    notifyListeners()
                }
            } else {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val newInfo = connectivityManager.activeNetworkInfo
                val oldInfo = networkInfo
                networkInfo = newInfo
                // Because only the type is compared, a switch between two Wi-Fi networks, or a
                // change from null to null, returns early without touching wifiConnected.
                if (oldInfo?.type == networkInfo?.type) return
                val lastWifiConnected = wifiConnected
                // A null active network counts as not connected.
                wifiConnected = newInfo?.type == ConnectivityManager.TYPE_WIFI
                if (lastWifiConnected != wifiConnected) {
                    notifyListeners()
                }
            }
        }

        fun notifyListeners() {
            // Every listener gets only the combined hotspot-or-Wi-Fi value and is not told which
            // of the two changed.
            val connected = apEnabled || wifiConnected
            for (listener in listeners) {
                listener.onChange(connected)
            }
        }

    }
}
