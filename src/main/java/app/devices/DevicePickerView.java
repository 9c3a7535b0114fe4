/*
 * Picker hooks: dismiss, react to list changes, expose anchor view.
 */
package app.devices;

import android.view.View;

public interface DevicePickerView {
    void dismiss();
    void onDeviceListChanged();
    View getView();
}
