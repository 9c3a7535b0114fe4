/*
 * Shows a long-duration snackbar that carries a custom subtitle-error layout in place of the
 * default text. show anchors the bar to the first child of the activity's content root. It makes
 * the bar transparent and wrap-sized, centred at the bottom with a 40dp bottom margin, then
 * inflates the layout and wires its buttons and text. showFromResource resolves a string resource
 * and hands off to show. The optional dismiss action is wrapped in DismissCallback and runs
 * whenever the bar is dismissed.
 */
package ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.common2.findActivity
import device.DeviceUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.dravovio.app.android.R

object SubtitleErrorSnackbar {

    fun showFromResource(
        context: Context,
        @StringRes textId: Int,
        callBack: () -> Unit,
        dismissCallback: (() -> Unit)? = null
    ) {
        show(context, context.getString(textId), callBack, dismissCallback)
    }

    fun show(
        context: Context,
        text: String,
        callBack: () -> Unit,
        dismissCallback: (() -> Unit)?
    ) {
        val activity = context.findActivity()
        val sView = activity?.findViewById<ViewGroup>(android.R.id.content)
        // When the context has no activity, the content root is missing, or the root has no
        // children, the method returns and shows nothing.
        val snackView = sView?.getChildAt(0) ?: return

        val snackBar = Snackbar.make(snackView, "", Snackbar.LENGTH_LONG)
        val snackBarView = snackBar.view as Snackbar.SnackbarLayout
        snackBar.view.setBackgroundColor(Color.TRANSPARENT)
        val params = snackBarView.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, DeviceUtils.dpToPx(context, 40f))
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

        val customSnackLayout = LayoutInflater.from(context)
            .inflate(R.layout.player_ui_subtitle_error, null)

        // The retry button runs the caller's callback first and then dismisses the bar, so any
        // dismiss action runs after the callback.
        customSnackLayout.findViewById<View>(R.id.searchAgain)!!
            .setOnClickListener {
                callBack()
                snackBar.dismiss()
            }
        customSnackLayout.findViewById<View>(R.id.ivClose)!!.setOnClickListener {
            snackBar.dismiss()
        }
        customSnackLayout.findViewById<TextView>(R.id.tvTips)!!.text = text

        // Inserting at index 0 puts the custom layout ahead of the bar's existing children.
        snackBarView.addView(customSnackLayout, 0)
        snackBar.addCallback(DismissCallback(dismissCallback))
        snackBar.show()

    }

    class DismissCallback(val onDismiss: (() -> Unit)?) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            // Safe-call so callers that pass no dismiss action get no effect here.
            onDismiss?.invoke()
        }
    }
}
