/*
 * Runs a started service that shows an ongoing, silent notification while casting. startCast
 * launches it once, using the shared casting flag to ignore repeat calls until onDestroy clears
 * it. When a plain start is refused, it falls back to startForegroundService. onCreate runs first
 * and creates the channel and builder that onStartCommand uses to promote the service if onCreate
 * did not. stopCast, a removed task or a failed promotion ends the service, and onDestroy drops
 * the notification and resets both flags.
 */
package com.dravovio.app.cast

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.dravovio.app.android.R
import app.common2.AppForegroundMonitor
import com.dravovio.app.ui.MainActivity
import app.util.PLog

class CastService : Service() {

    private lateinit var notificationManager: NotificationManager
    private lateinit var mNotificationBuilder: NotificationCompat.Builder

    /**
     * True once startForeground has succeeded for this instance, so onStartCommand does not
     * promote the service twice.
     */
    private var foreground = false

    companion object {
        const val NOTIFICATION_ID = 104
        const val CHANNEL_ID = "channel_id_cast_service"

        /**
         * Static, so it outlives service instances; it is set only after a start call returns
         * without throwing.
         */
        private var casting = false

        @RequiresApi(Build.VERSION_CODES.O)
        fun createCastChannel(): NotificationChannel {
            val name = "CastService"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            // Sound, vibration and lights are all turned off, so the ongoing notification stays
            // silent.
            channel.setSound(null, null)
            channel.vibrationPattern = longArrayOf(0)
            channel.enableLights(false)
            channel.enableVibration(false)
            return channel
        }

        fun startCast(context: Context) {
            if (casting) {
                return
            }
            val intent = Intent(context, CastService::class.java)
            try {
                context.startService(intent)
                casting = true
            } catch (e: IllegalStateException) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        context.startForegroundService(intent)
                        casting = true
                    } catch (e: Exception) {
                        //ignore
                    }
                }
            }
        }

        /**
         * Does not clear casting itself; onDestroy does that once the service stops.
         */
        fun stopCast(context: Context) {
            val intent = Intent(context, CastService::class.java)
            context.stopService(intent)
        }
    }

    fun getClickIntent(context: Context): PendingIntent {
        val clickIntent = Intent(context, MainActivity::class.java)
        clickIntent.action = "com.dravovio.app.cast.CastService.ACTION_CAST"
        val mChildRequestCode = 0
        // Android 12+ requires a mutability flag, so FLAG_IMMUTABLE is used there; older versions
        // update any matching pending intent instead.
        return PendingIntent.getActivity(
            context,
            mChildRequestCode,
            clickIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        PLog.debug("CastService", "onCreate")
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createCastChannel())
        }
        mNotificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(getString(R.string.casting))
            .setShowWhen(true)
            .setOngoing(true)
            .setAutoCancel(false).setVibrate(longArrayOf(0))
            .setContentIntent(getClickIntent(this))

        val group = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N // notification groups exist from Android 7
        if (group) {
            mNotificationBuilder.setGroup("cast_group")
        }
        try {
            // Skipped while the app is in the foreground; onStartCommand then promotes the
            // service, because foreground is still false.
            if (!AppForegroundMonitor.instanceHolder.isForeground) {
                startForeground(NOTIFICATION_ID, mNotificationBuilder.build())
                foreground = true
            }
        } catch (e: Exception) {
            // A refused promotion ends the service, and onDestroy then resets casting so startCast
            // can try again.
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PLog.debug("CastService", "onDestroy")
        stopForeground(true)
        foreground = false
        casting = false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PLog.debug("CastService", "onStartCommand")
        if (!foreground) {
            startForeground(NOTIFICATION_ID, mNotificationBuilder.build())
            foreground = true
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        PLog.debug("CastService", "onTaskRemoved")
        // Closing the app's task also ends casting.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

}
