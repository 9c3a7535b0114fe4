/*
 * Saves the window brightness when the owner is created and restores it when the owner is
 * destroyed, skipping both while the view model is hidden; other events are ignored.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BrightnessLifecycleObserver implements LifecycleEventObserver {
    public final BrightnessViewModel viewModel;

    public BrightnessLifecycleObserver(BrightnessViewModel brightnessViewModel) {
        this.viewModel = brightnessViewModel;
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                if (!this.viewModel.isHidden()) {
                    this.viewModel.saveBrightness();
                    return;
                }
                return;
            case ON_DESTROY:
                // Detaches itself on destroy before restoring, so the observer is removed even if
                // restoreBrightness throws.
                lifecycleOwner.getLifecycle().removeObserver(this);
                if (!this.viewModel.isHidden()) {
                    this.viewModel.restoreBrightness();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
