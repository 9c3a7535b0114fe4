package app.devices;

import android.view.View;

import app.discovery.rpc.Device2;

import java.util.List;

/**
 * Receives picker events.
 */
public interface DevicePickerListener {
    /**
     * The event is fired when the device picker is closed.
     *
     * @param anchorView    Anchor view for device picker.
     * @param devices       Devices selected when the dialog was dismissed.
     * @param serviceIds    Service ids selected when the dialog was dismissed.
     */
    void onDismiss(View anchorView, List<Device2> devices, List<String> serviceIds);

    /**
     * Called when a device is selected.
     *
     * @param view      Item selected.
     * @param device    Device selected.
     * @param serviceId ServiceId selected.
     */
    void onItemSelected(View view, Device2 device, String serviceId);

    /**
     * Called when a device is de-selected from the picker.
     *
     * @param view      Item de-selected.
     * @param device    Device de-selected.
     * @param serviceId ServiceId de-selected.
     */
    void onItemDeselected(View view, Device2 device, String serviceId);

    /**
     * The visibility of the picker has changed - i.e. The number if devices in picker has gone to 0 or
     * more. This event is used to show/hide the anchor view accordingly. Current visibility of the picker is
     * exposed by the boolean flag.
     *
     * @param view      The anchor view.
     * @param isVisible Visibility of button. True if visible, false OW.
     */
    void onVisibilityChanged(View view, boolean isVisible);
}
