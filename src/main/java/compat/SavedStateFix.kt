package compat

import android.app.Activity
import android.os.Bundle

/**
 * On API 28/29 a restored state bundle can fail to unmarshal the app's own Parcelables with the
 * framework class loader; giving it the activity's class loader before super.onCreate reads it
 * avoids that.
 */
object SavedStateFix {
    fun apply(activity: Activity, bundle: Bundle?) {
        bundle?.classLoader = activity.classLoader
    }
}
