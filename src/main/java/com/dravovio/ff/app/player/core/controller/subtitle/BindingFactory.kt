/*
 * Builds a DialogSelectorFileBinding for a BaseDialog by binding the view that
 * BindingDelegates.rootView returns for it, as a function value.
 */
package com.dravovio.ff.app.player.core.controller.subtitle

import viewbinding.BindingDelegates
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.DialogSelectorFileBinding

class BindingFactory : (BaseDialog) -> DialogSelectorFileBinding {
    override fun invoke(dialog: BaseDialog): DialogSelectorFileBinding {
        return DialogSelectorFileBinding.bind(BindingDelegates.rootView(dialog))
    }
}
