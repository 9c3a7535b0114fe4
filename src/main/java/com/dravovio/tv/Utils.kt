/*
 * Formats a millisecond duration as a zero-padded hours:minutes:seconds string, and reads the SSID
 * of the currently connected Wi-Fi network with its quotes removed.
 */
package com.dravovio.tv

import android.content.Context
import android.net.wifi.WifiManager

object Utils {
    @JvmStatic
    fun convertTime(millisec: Long): String? {
        // Hours are not wrapped at 24, so 90,000,000 ms gives hour 25 and "25:00:00".
        val hour = millisec / 1000 / 3600 // 获取小时
        val minute = millisec / 1000 / 60 % 60 // 获取分
        val second = millisec / 1000 % 60 // 获取秒
        var hourStr = ""
        var minuteStr = ""
        var secondStr = ""
        // Each part is padded to two digits, so 3,725,000 ms yields 1 h, 2 min, 5 s and the result
        // "01:02:05".
        if (hour == 0L) {
            hourStr = "00"
        } else if (hour < 10) {
            hourStr = "0$hour"
        } else {
            hourStr = hour.toString() + ""
        }
        if (minute == 0L) {
            minuteStr = "00"
        } else if (minute < 10) {
            minuteStr = "0$minute"
        } else {
            minuteStr = minute.toString() + ""
        }
        if (second == 0L) {
            secondStr = "00"
        } else if (second < 10) {
            secondStr = "0$second"
        } else {
            secondStr = second.toString() + ""
        }
        val minuteSecond = "$minuteStr:$secondStr"
        return "$hourStr:$minuteSecond"
    }

    @JvmStatic
    fun getConnectWifiSSID(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        var ssid = connectionInfo.ssid
        // The platform wraps UTF-8 SSIDs in double quotes, and they are removed here.
        ssid = ssid.replace("\"", "")
        ssid = ssid.replace("\"", "")

        // unknown ssid handle
        if (ssid == "<unknown ssid>") {
            ssid = ""
        }
        return ssid
    }
}
