package app.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;

/**
 * Array adapter backing the device picker list.
 *
 */
public class DevicePickerAdapter extends ArrayAdapter<DeviceIdentity> {
    private static final String TAG = "DeviceListArrayAdapter";

    /**
     * Static and written by every constructor, so the last adapter created sets the row layout
     * that every adapter inflates.
     */
    public static int rowLayoutRes;

    public final Context context;
    public final List<DeviceIdentity> selection;
    public final DeviceListAdapterHelper dataSourceHelper;
    public final RowClickListener clickListener = new RowClickListener();

    public DevicePickerView container = null;
    public DevicePickerListener listener;
    public Comparator<Device2> comparator;
    public int maxCount = 0;
    public boolean multiSelect = false;

    /**
     * Creates a new DevicePickerAdapter with the specified context.
     *
     * @param context The parent context.
     */
    public DevicePickerAdapter(Context context) {
        super(context, resolveRowLayout(context));

        this.context = context;
        this.selection = new ArrayList<DeviceIdentity>();
        this.dataSourceHelper = new DeviceListAdapterHelper(context, this);
    }

    /**
     * Set a customized device comparator to the displayed device list.
     *
     * @param comparator the customized device comparator
     */
    public void setComparator(Comparator<Device2> comparator) {
        Log2.debug(TAG, "setComparator");
        this.comparator = comparator;
    }

    /**
     * Set a customized device filter to the displayed device list.
     *
     * @param filter the customized device filter
     */
    public void setCustomFilter(DeviceFilter filter) {
        Log2.debug(TAG, "setCustomFilter");
        this.dataSourceHelper.setCustomFilter(filter);
    }

    /**
     * Sets the max count of items displayed
     *
     * @param maxCount The max count
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Sets whether or not multi-select is enabled.
     *
     * @param multiSelect True for multi-select, false otherwise.
     */
    public void setMultiSelect(boolean multiSelect) {
        Log2.debug(TAG, "setMultiSelect");

        this.multiSelect = multiSelect;
    }

    /**
     * Sets an external listener for device list changes.
     *
     * @param listener The listener to call back on change events.
     */
    public void setListener(DevicePickerListener listener) {
        Log2.debug(TAG, "setListener");

        this.listener = listener;
    }

    /**
     * Sets an external container view for the list view.
     */
    public void setContainer(DevicePickerView container) {
        Log2.debug(TAG, "setContainer");

        this.container = container;
    }

    /**
     * Sets the selection state of a Device.
     *
     * @param gDevice  The device to set the selection state of.
     * @param selected The selected state to set.
     */
    public void setSelected(Device2 gDevice, boolean selected) {
        Log2.debug(TAG, "setSelected:" + WhisperLinkUtil.describeDevice(gDevice) + ";" + selected);

        // Selection relies on DeviceIdentity equality, so a new wrapper for the same device finds
        // the one already in the list.
        DeviceIdentity toSelect = new DeviceIdentity(gDevice);

        if (selected) {
            // Checked first so a device is never held twice in the selection.
            if (!isSelected(toSelect)) {
                selection.add(toSelect);
            }
        } else {
            selection.remove(toSelect);
        }
    }

    /**
     * Sets the initial devices in this adapter.
     *
     * @param devices The initial devices to add.
     */
    public void setInitialDevices(List<Device2> devices) {
        Log2.debug(TAG, "setInitialDevices");

        if (devices == null) {
            return;
        }

        // Devices are only marked selected here; they are not added to the rows.
        for (Device2 gDevice : devices) {
            setSelected(gDevice, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the service ids that the adapter filters against.
     */
    public void setServiceIds(List<String> ids) {
        Log2.debug(TAG, "setServiceIds");
        dataSourceHelper.setServiceIds(ids);
    }

    public void setTransports(Set<String> transports) {
        dataSourceHelper.setServiceFilter(transports);
    }

    /**
     * Sorts all devices in the adapter.
     */
    public void sortDevices() {
        // Log sort perf-start-time
        Log2.perf(TAG, "DevicePicker_Sort", "Perf Logging", Log2.Perf.Phase.START);

        if (comparator != null) {
            sort(comparator);
        }

        // Log sort perf-end-time
        Log2.perf(TAG, "DevicePicker_Sort", "Perf Logging", Log2.Perf.Phase.END);
    }

    /**
     * Enables the adapter's data source helper.
     */
    public void setUp() {
        Log2.debug(TAG, "setUp");

        dataSourceHelper.enable();
    }

    /**
     * Tears down the adapter's data source helper.
     */
    public void tearDown() {
        Log2.debug(TAG, "tearDown");
        dataSourceHelper.tearDown();
    }

    /**
     * Toggles the selection status of an object.
     *
     * @param toSelect The object to toggle
     */
    public final void toggleSelection(DeviceIdentity toSelect) {
        if (isSelected(toSelect)) {
            selection.remove(toSelect);
        } else {
            selection.add(toSelect);
        }
    }

    /**
     * Add a device to the tracking set.
     *
     * @param gd The device to add.
     */
    public void addDevice(Device2 gd) {
        super.add(new DeviceIdentity(gd));
    }

    @Override
    public void clear() {
        Log2.debug(TAG, "clear");

        // Clearing rows also clears the selection, so no selection is left for devices that are no
        // longer shown.
        clearSelection();
        super.clear();
    }

    @Override
    public int getCount() {
        int result = super.getCount();

        // Zero or less means no limit; for example 12 devices with maxCount 5 show 5 rows.
        if ((maxCount > 0) && (result > maxCount)) {
            return maxCount;
        }

        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        Log2.debug(TAG, "notifyDataSetChanged");

        super.notifyDataSetChanged();

        if (container != null) {
            container.onDeviceListChanged();
        }
    }

    /**
     * Adds a source of devices to be filtered using the adapter.
     *
     * @param source The source of devices.
     */
    public void addDataSource(DeviceSource source) {
        Log2.debug(TAG, "addDataSource");

        dataSourceHelper.addDataSource(source);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The radio layout is used only when the row layout has a radioBtn view; hasRadioButton
        // inflates a test row on every call.
        if (DevicePickerUtil.isSupported() && hasRadioButton()) {
            return getRadioView(position, convertView, parent);
        }

        return getPlainView(position, convertView, parent);
    }

    @SuppressLint("InflateParams")
    public final View getRadioView(int position, View convertView, ViewGroup parent) {
        DeviceIdentity devId = getItem(position);

        if (convertView == null) {
            // Inflate a new list_item view and configure the radio button.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params on the row root are not applied.
            convertView = inflater.inflate(rowLayoutRes, null);

            // Configure the viewHolder.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.radio = (RadioButton) convertView.findViewById(DevicePickerUtil.getResourceId(context, "id", "radioBtn"));

            // Store pointers to the views in convertView for faster retrieval.
            convertView.setTag(viewHolder);
        }

        // Fill the radio button with data from the device.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder.radio != null) {
            viewHolder.radio.setTag(devId);
            viewHolder.radio.setText(devId.getDevice().getFriendlyName());
            // Checked state is reset on every bind because recycled views keep the previous row's
            // state.
            viewHolder.radio.setChecked(isSelected(devId));
            viewHolder.radio.setOnClickListener(clickListener);
        }

        return convertView;
    }

    @SuppressLint("InflateParams")
    public final View getPlainView(int position, View convertView, ViewGroup parent) {
        DeviceIdentity devId = getItem(position);

        if (convertView == null) {
            // Inflate a new list_item view and configure the title.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowLayoutRes, null);

            // Configure the viewHolder.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.subtitle = (TextView) convertView.findViewById(android.R.id.text2);
            viewHolder.check = (ImageView) convertView.findViewById(android.R.id.checkbox);

            // Store pointers to the views in convertView for faster retrieval.
            viewHolder.title.setTag(devId);

            convertView.setTag(viewHolder);
        } else {
            // Cast view tag to the title text view.
            ((ViewHolder) convertView.getTag()).title.setTag(devId);
        }

        // Fill the title and subtitle text views with data from the device.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.title.setText(devId.getDevice().getFriendlyName());

        if (viewHolder.subtitle != null) {
            viewHolder.subtitle.setVisibility(View.GONE);
        }
        if (viewHolder.check != null) {
            viewHolder.check.setImageResource(DevicePickerUtil.getResourceId(context, "drawable", "btn_check_buttonless_off_amazon_dark"));

            if (isSelected(devId)) {
                viewHolder.check.setVisibility(View.VISIBLE);
            } else {
                // Invisible rather than gone keeps the row width the same whether selected or not.
                viewHolder.check.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Determines whether the specified DeviceIdentity is selected.
     *
     * @param devId The DeviceIdentity to query selection status for.
     * @return True if the device is selected, false otherwise.
     */
    public final boolean isSelected(DeviceIdentity devId) {
        return selection.contains(devId);
    }

    /**
     * Gets the first matching position of a Device2 object in the list.
     *
     * @param gd The Device2 object to match against.
     * @return The position in the list, or -1 if not found.
     */
    public int getPositionOf(Device2 gd) {
        return super.getPosition(new DeviceIdentity(gd));
    }

    /**
     * Returns the currently selected devices.
     */
    public List<Device2> getSelection() {
        Log2.debug(TAG, "getSelection");

        List<Device2> result = new ArrayList<Device2>();
        for (DeviceIdentity devId : selection) {
            // A device the registrar no longer knows falls back to the stored copy, so the result
            // is as long as the selection.
            result.add(resolveDevice(devId));
        }
        return result;
    }

    /**
     * Returns the service ids of the currently selected devices.
     */
    public List<String> getServiceIdSelection() {
        Log2.debug(TAG, "getServiceIdSelection");

        List<String> result = new ArrayList<String>();
        for (DeviceIdentity devId : selection) {
            // The result has one entry per selected device, in selection order.
            result.add(dataSourceHelper.resolveName(devId.getDevice().getUuid()));
        }
        return result;
    }

    /**
     * Looks up the current Device2 for the identity, falling back to the
     * identity's own device if it is not found.
     *
     * @param devId The DeviceIdentity to resolve.
     * @return The resolved Device2.
     */
    public final Device2 resolveDevice(DeviceIdentity devId) {
        Device2 gDevice = WhisperLinkUtil.findDeviceByUuid(devId.getDevice().getUuid());

        if (gDevice == null) {
            gDevice = devId.getDevice();
        }

        return gDevice;
    }

    /**
     * Handles a click on a row view.
     *
     * @param view The clicked View.
     */
    public void onRowClick(View view) {
        Log2.debug(TAG, "handleOnClick");
        // Throws NullPointerException when no container is set, even though handleSelection can
        // cope with a null container.
        Objects.requireNonNull(container, "DeviceListContainer is null");

        // Plain rows keep the device on the title and radio rows keep it on the radio button.
        handleSelection(((ViewHolder) view.getTag()).title != null ? (DeviceIdentity) ((ViewHolder) view.getTag()).title.getTag() : (DeviceIdentity) ((ViewHolder) view.getTag()).radio.getTag());
    }

    /**
     * Handle listener callbacks when a device is clicked.
     */
    public final void handleSelection(DeviceIdentity devId) {
        View actualContainer = (container == null ? null : container.getView());

        if (!multiSelect) {
            // We are single select. Clear and select.
            clearSelection();
            setSelected(devId.getDevice(), true);

            // Notify listeners.
            if (listener != null) {
                String UUID = devId.getDevice().getUuid();
                try {
                    listener.onItemSelected(actualContainer, resolveDevice(devId), dataSourceHelper.resolveName(UUID));
                } catch (Exception e) {
                    Log2.warning(TAG, "error invoking DeviceListListener event", e);
                }
            }

            // Notify container.
            if (container != null) {
                // Dismissing runs on the main thread, since this may be called from another
                // thread.
                DevicePickerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        container.dismiss();
                    }
                });
            }
        } else {
            // We are multi-select. Toggle selection.
            toggleSelection(devId);

            // Read after the toggle, so it gives the new state to decide between select and
            // deselect.
            boolean selected = isSelected(devId);

            // Notify listener.
            if (listener != null) {
                String UUID = devId.getDevice().getUuid();
                try {
                    if (selected) {
                        listener.onItemSelected(actualContainer, resolveDevice(devId), dataSourceHelper.resolveName(UUID));
                    } else {
                        listener.onItemDeselected(actualContainer, resolveDevice(devId), dataSourceHelper.resolveName(UUID));
                    }
                } catch (Exception e) {
                    Log2.warning(TAG, "error invoking DeviceListListener event", e);
                }
            }
        }

        notifyDataSetChanged();
    }

    public final boolean hasRadioButton() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View testLayout = inflater.inflate(rowLayoutRes, null);

        return (RadioButton) testLayout.findViewById(DevicePickerUtil.getResourceId(context, "id", "radioBtn")) != null;
    }

    public void onDetach() {
        Log2.debug(TAG, "onDetachFromWindow");

        dataSourceHelper.onDetach();
    }

    public void removeDevice(Device2 gd) {
        Log2.debug(TAG, "remove device:" + WhisperLinkUtil.describeDevice(gd));

        // The device is deselected before it is removed, so it cannot stay in the selection after
        // its row is gone.
        setSelected(gd, false);

        super.remove(new DeviceIdentity(gd));
    }

    public void startSearch() {
        dataSourceHelper.clearAll();
    }

    public final void clearSelection() {
        selection.clear();
    }

    public static int resolveRowLayout(Context context) {
        if (DevicePickerUtil.supportsPopupWindow(context)) {
            // Popup-capable contexts use the popup row layout; the result is also stored in the
            // shared static field.
            rowLayoutRes = DevicePickerUtil.getResourceId(context, "layout", "devicepicker_popup_row");
        } else {
            rowLayoutRes = DevicePickerUtil.getResourceId(context, "layout", "devicepicker_row");
        }

        return rowLayoutRes;
    }

    public class RowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Log2.debug(TAG, "ClickListener:onClick:" + view);

            // Only the radio button has this listener, and its tag is the device's identity.
            handleSelection((DeviceIdentity) view.getTag());
        }
    }

    public static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView check;
        public RadioButton radio;
    }
}
