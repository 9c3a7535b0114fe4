package playback2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Below Android M there is no overlay-permission screen: the user is sent to the app's details
 * screen, where the vendors that restrict floating windows put the switch.
 */
object OverlayPermissionHelper {
    @JvmStatic
    fun requestPermission(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
