/*
 * Binds the subtitle loading layout to the root view that BindingDelegates takes from a dialog.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui

import androidx.viewbinding.ViewBinding
import viewbinding.BindingDelegates
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.PlayerUiSubtitleLoadingBinding

class SubtitleLoadingBindingFactory : (BaseDialog) -> ViewBinding {
    override fun invoke(dialog: BaseDialog) = PlayerUiSubtitleLoadingBinding.bind(BindingDelegates.rootView(dialog))
}
