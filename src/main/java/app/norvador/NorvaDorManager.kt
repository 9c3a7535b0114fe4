/*
 * Checks whether the app may draw overlays over other apps, opens the system screen to request it,
 * and reports the outcome after the user returns. hasNorvaDor picks a check by API level:
 * Settings.canDrawOverlays from M, a reflective AppOpsManager.checkOp call on KitKat to L, and
 * granted below KitKat. registerPermissionCallback adds an application-wide lifecycle listener
 * whose resume handler runs delayRestPermission. That polls hasNorvaDor, calls the callback with
 * the outcome and removes the listener. The listener and lastRequestTime live on one shared
 * instance.
 */
package app.norvador

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings

import androidx.annotation.RequiresApi

import app.util.PLog

import app.common2.ActivityLifecycleAdapter
import app.common2.trackEvent

import java.lang.reflect.Method

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import playback2.OverlayPermissionHelper

class NorvaDorManager {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same manager and shares
         * its listener and timing state.
         */
        private val lazyInstance = lazy { NorvaDorManager() }

        val instance by lazyInstance
    }

    /**
     * Set when polling starts on a resume; the success event reports milliseconds elapsed since
     * then.
     */
    private var lastRequestTime: Long = 0
    /**
     * Non-null while a listener is pending; each removal path clears it only if it still holds the
     * listener being removed.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    @SuppressLint("ObsoleteSdkInt")
    fun hasNorvaDor(context: Context): Boolean {
        // Below KitKat the permission is treated as granted
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = false
            try {
                result = Settings.canDrawOverlays(context)
                // If the public call reports false, the same method is invoked again by
                // reflection; any exception leaves the result false.
                if (!result) {
                    val clazz: Class<Settings> = Settings::class.java
                    val canDrawOverlays = clazz.getDeclaredMethod(
                        "canDrawOverlays",
                        Context::class.java
                    )
                    result = canDrawOverlays.invoke(null, context) as Boolean
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PLog.verbose("NorvaDor", "checkNorvaDor:-->$result")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = checkOpPermission(context)
        }
        return result
    }

    @SuppressLint("ObsoleteSdkInt")
    fun requestNorvaDor(context: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:${context.packageName}")
                // The result is read by polling hasNorvaDor after the activity resumes, through
                // registerPermissionCallback.
                context.startActivityForResult(intent, 101)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                OverlayPermissionHelper.requestPermission(context)
            }
        } catch (e: Exception) {
            // Failures, such as no activity handling the settings intent, are logged and not
            // rethrown.
            PLog.error("NorvaDor", e.message)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("PrivateApi")
    private fun checkOpPermission(context: Context): Boolean {
        /** AppOpsManager.checkOp(int, int, String) 通过反射调用 */
        try {
            // A missing app-ops service counts as not granted.
            val obj = context.getSystemService(Context.APP_OPS_SERVICE)
                ?: return false
            val localClass: Class<*> = obj.javaClass
            // Only MODE_ALLOWED counts as granted. Outside a binder call, Binder.getCallingUid
            // returns this process's own uid.
            val checkOp: Method = localClass.getMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
                ?: return false
            // 得到应用操作对象，第一个int变量是你要操作的动作，第二个int，是当前应用的uid，第三个是应用包名
            val mode: Int = checkOp.invoke(
                obj,
                24/*AppOpsManager.OP_SYSTEM_ALERT_WINDOW*/,
                Binder.getCallingUid(),
                context.packageName
            ) as Int
            // 允许
            return mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Reflection or cast errors are logged and the check reports not granted.
            PLog.error("NorvaDor", "permissions judge: -->$e")
        }
        return false
    }

    fun registerPermissionCallback(context: Activity, callback: (Boolean) -> Unit) {
        if (lifecycleCallbacks == null) {
            // The listener is created once per request; later calls before it is removed reuse it
            // and keep the first call's context and callback.
            lifecycleCallbacks = object : ActivityLifecycleAdapter() {
                // Every resume of any activity in the app starts a new polling run.
                override fun onActivityResumed(activity: Activity) {
                    delayRestPermission(activity, callback)
                }

                // Destroying any activity removes the listener, so a pending request then gets no
                // callback from it.
                override fun onActivityDestroyed(activity: Activity) {
                    context.application.unregisterActivityLifecycleCallbacks(this)
                    if (lifecycleCallbacks === this) lifecycleCallbacks = null
                }
            }
        }
        context.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun delayRestPermission(activity: Activity, callback: (Boolean) -> Unit) {
        lastRequestTime = System.currentTimeMillis()
        // Captured before launching so the coroutine removes the listener that started it, even if
        // the field changes meanwhile.
        val listener = lifecycleCallbacks
        MainScope().launch {
            var result = false
            // Poll up to 20 times, 100 ms apart
            for (i in 0 until 20) {
                if (hasNorvaDor(activity)) {
                    callback(true)
                    result = true
                    // Example: polling starts at 1000 ms and the third check at about 1200 ms
                    // succeeds, so time is about 200.
                    val time = System.currentTimeMillis() - lastRequestTime
                    trackEvent("auth_float", "act" to "allow")
                    trackEvent("auth_float_success", "time" to time.toString())
                    break
                }
                delay(100)
            }
            // Reached only when all checks fail, so the callback runs once per polling run.
            if (!result) {
                callback(false)
                trackEvent("auth_float", "act" to "refuse")
            }
            activity.application.unregisterActivityLifecycleCallbacks(listener)
            if (lifecycleCallbacks === listener) lifecycleCallbacks = null
        }
    }
}
