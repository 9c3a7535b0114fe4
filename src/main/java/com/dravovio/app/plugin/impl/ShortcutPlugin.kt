/*
 * Exposes home-screen shortcut pinning to Flutter through a generated message host API registered
 * on the engine's messenger. `createOrUpdateShortcut` builds a deep-link intent to `MainActivity`
 * and loads the icon with Coil in a main-scope coroutine. It then either updates an already pinned
 * shortcut or asks the launcher to pin a new one with a broadcast callback. `ShortcutReceiver`
 * handles that callback, reading the shortcut stored in the companion to log the success. The
 * context is set on attach and cleared on detach, so calls made outside that window answer false.
 */
package com.dravovio.app.plugin.impl

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import app.common.UrlBuilder
import app.common2.ToastUtils
import app.common2.trackEvent
import app.util.PLog
import com.dravovio.app.android.R
import com.dravovio.app.ui.MainActivity
import fileup.pigeon.MessagePigeon
import fileup.pigeon.ShortcutApiSetup
import coil.Coil
import coil.request.ImageRequest
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ShortcutPlugin : FlutterPlugin, MessagePigeon.MessageHostApi {
    /**
     * This holds the application context from the plugin binding. While it is null, each shortcut
     * query returns false and creation reports false.
     */
    private var context: Context? = null

    companion object {
        /**
         * This is kept in the companion because `ShortcutReceiver` is a separate object created by
         * the system. Only the latest request is held, so a newer call overwrites an unconfirmed
         * one.
         */
        private var pendingShortcut: MessagePigeon.Notification? = null
    }

    override fun createOrUpdateShortcut(
        shortcutInfo: MessagePigeon.Notification,
        callback: MessagePigeon.Result<Boolean>?
    ) {
        val context = context ?: run {
            callback?.success(false)
            return
        }

        // When pinning is unsupported, the caller gets false.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // The request is stored before the asynchronous work begins, so a confirmation
            // broadcast can find it.
            pendingShortcut = shortcutInfo
            val link = Intent(context, MainActivity::class.java).apply {
                action = shortcutInfo.action
                // The deep link carries the folder id plus from=shortcut. `data` must contain
                // "dirId", or the `!!` throws before anything is pinned.
                data = Uri.parse(
                    UrlBuilder.instance.buildUrl(
                        "/share",
                        mapOf("dirId" to shortcutInfo.data["dirId"]!!, "from" to "shortcut")
                    )
                )
            }
            // The icon loads in a coroutine on the main scope without holding the calling thread;
            // a null result falls back to the bundled folder icon.
            MainScope().launch {
                val bitmap = run {
                    val loader = Coil.imageLoader(context)
                    val request = ImageRequest.Builder(context)
                        .allowConversionToBitmap(true)
                        .data(shortcutInfo.icon)
                        .build()
                    // `execute` suspends the coroutine until loading ends. A failed load leaves
                    // `drawable` null, which selects the bundled folder icon below.
                    val result = loader.execute(request)
                    result.drawable?.toBitmap()
                }

                val icon = if (bitmap == null) IconCompat.createWithResource(
                    context, R.drawable.icon_list_share_folder
                ) else IconCompat.createWithBitmap(bitmap)
                val shortcut = ShortcutInfoCompat.Builder(context, shortcutInfo.id)
                    .setIcon(icon)
                    .setShortLabel(shortcutInfo.name)
                    .setLongLabel(shortcutInfo.name)
                    .setIntent(link)
                    .build()
                // The existence check looks only at pinned shortcuts and matches by id alone.
                val exists = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
                    .any { it.id == shortcutInfo.id }
                if (exists) {
                    // Updating a pinned shortcut replaces its icon, labels and intent without a
                    // system prompt, so the success toast is shown here directly.
                    ShortcutManagerCompat.updateShortcuts(context, listOf(shortcut))
                    ToastUtils.showToast(context.getString(R.string.add_success), 0)
                    // The reported value comes from `hasPinnedShortcut`, so it is true only if a
                    // pinned shortcut with this id and intent action is found.
                    callback?.success(
                        hasPinnedShortcut(
                            shortcutInfo.id,
                            shortcutInfo.name,
                            shortcutInfo.action
                        )
                    )
                    trackEvent(
                        "link_shortcut", "act" to "add_exist",
                        "id" to shortcutInfo.id,
                        "from" to shortcutInfo.from
                    )
                } else {
                    val callbackIntent = Intent(context, ShortcutReceiver::class.java)
                    // `FLAG_IMMUTABLE` is used only from API 23, the level where that flag exists.
                    // Older versions pass no flags.
                    val flags = if (Build.VERSION.SDK_INT >= 23) {
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        0
                    }
                    // The request code is 0 and the explicit intent is the same every time, so
                    // each request shares the same broadcast target.
                    val successCallback = PendingIntent.getBroadcast(
                        context, 0, callbackIntent, flags
                    )
                    // The launcher shows its own confirmation. When the pin succeeds, the intent
                    // sender broadcasts to `ShortcutReceiver`.
                    ShortcutManagerCompat.requestPinShortcut(
                        context,
                        shortcut,
                        successCallback.intentSender
                    )
                    // This answer reflects the pinned state right after the request is made, not
                    // the user's choice, which arrives later through `ShortcutReceiver`.
                    callback?.success(
                        hasPinnedShortcut(
                            shortcutInfo.id,
                            shortcutInfo.name,
                            shortcutInfo.action
                        )
                    )
                }
            }
        } else {
            callback?.success(false)
        }
    }

    override fun hasShortcut(id: String, name: String, action: String): Boolean {
        return hasPinnedShortcut(id, name, action)
    }

    /**
     * Whether pinning shortcuts is supported.
     */
    override fun isRequestPinShortcutSupported(): Boolean {
        return isPinShortcutSupported()
    }

    /**
     * A match needs both the id and the intent action, read from the pinned shortcuts only.
     */
    fun hasPinnedShortcut(id: String, name: String, action: String): Boolean {
        val context = context ?: return false
        return ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            .any { it.id == id && it.intent.action == action }
    }

    fun isPinShortcutSupported(): Boolean {
        val context = context ?: return false
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        // The plugin registers itself as the handler on attach. Detaching passes null to the same
        // setup to unregister it.
        ShortcutApiSetup.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = null
        ShortcutApiSetup.setUp(binding.binaryMessenger, null)
    }

    /**
     * Runs when the launcher confirms a pin requested with the broadcast sent from
     * `createOrUpdateShortcut`, and shows the success toast.
     */
    class ShortcutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            PLog.verbose("ShortcutReceiver", "onReceive")
            ToastUtils.showToast(context.getString(R.string.add_success), 0)
            // The event is logged only if a request is still stored. Clearing it afterwards means
            // a repeated broadcast shows the toast but logs nothing.
            pendingShortcut?.apply {
                trackEvent(
                    "link_shortcut", "act" to "add_suc",
                    "id" to id,
                    "from" to from
                )
            }
            pendingShortcut = null
        }
    }
}
