/*
 * When the success fade-in starts, puts the dialog's success text back into the state view if the
 * binding is set.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SuccessTextAnimatorListener(private val dialog: SubtitleLoadingDialog) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        dialog._binding?.tvState?.text = dialog.successText
    }
}
