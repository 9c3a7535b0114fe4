/*
 * Backs BrightnessViewModel's isHidden flag as a Kotlin ObservableProperty that starts at the
 * value passed in. After each set, it calls back into the view model.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

// Notifies the view model whenever its hidden flag actually changes.
public final class HiddenProperty extends ObservableProperty<Boolean> {
    public final BrightnessViewModel viewModel;

    public HiddenProperty(Boolean initialValue, BrightnessViewModel brightnessViewModel) {
        super(initialValue);
        this.viewModel = brightnessViewModel;
    }

    @Override
    public void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
        boolean booleanValue = newValue;
        // Setting the same value again, such as false while already false, skips the callback, so
        // brightness is not saved or restored twice.
        if (oldValue.booleanValue() != booleanValue) {
            this.viewModel.onHiddenChanged();
        }
    }
}
