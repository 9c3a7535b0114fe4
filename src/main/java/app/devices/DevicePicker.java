/*
 * Drives a device picker shown as a popup or a dialog. It connects to the platform service on
 * construction and on attach. connectionState becomes 1 on the connected callback, which sets up
 * the adapter, and returns to 0 on disconnect or tearDown. Most setters forward to the adapter.
 * Service ids, listener, autoShow and the initial devices are stored and applied again by
 * configureDevicePicker on every show. Adapter changes return through onDeviceListChanged, which
 * updates the anchor, refreshes the dialog and reports visibility. Dismissal hands the selection
 * to the listener.
 */
package app.devices;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import platform.WhisperLinkPlatform;
import platform.ConnectionCallback;
import app.discovery.rpc.Device2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DevicePicker implements DevicePickerView {
    public final PopupWindow.OnDismissListener dismissListener;
    public final AdapterView.OnItemClickListener itemClickListener;
    public final DevicePickerAdapter deviceManager;
    public final Context context;
    /**
     * View given to the constructor; it is enabled by device count and passed in visibility
     * events.
     */
    public final View view;
    /**
     * Set by show; it positions the dialog and is passed to onDismiss.
     */
    public View anchorView;
    /**
     * Passed to setMultiSelect in configureDevicePicker.
     */
    public boolean autoShow = false;
    public DevicePickerListener listener;
    /**
     * Sources added to the adapter each time the picker is configured.
     */
    public final List<DeviceSource> extraListeners = new ArrayList<DeviceSource>();
    /**
     * Initial devices; if this is null or empty at configure time, it is replaced by a one-item
     * list holding the local device.
     */
    public List<Device2> devices;
    public List<String> serviceIds;
    /**
     * 0 while not connected and 1 after onCalbeDorReady; volatile so that a write on one thread is
     * seen by others.
     */
    public volatile int connectionState = 0;
    /**
     * Adapter count at the previous onDeviceListChanged, used to detect when the count crosses
     * zero.
     */
    public int lastDeviceCount = 0;

    public DialogPresenter dialog;
    public String title;
    public String description;
    public View dialogView;

    /**
     * Connect and disconnect events drive adapter setup and teardown; the failure callbacks only
     * log.
     */
    public final ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onDisconnected() {
            Log2.debug("DevicePicker", "onDisconnected");
            onCalbeDorDisconnected();
        }

        @Override
        public void onConnected() {
            Log2.debug("DevicePicker", "onConnected");
            onCalbeDorReady();
        }

        @Override
        public void onDisconnectFailed(int reason) {
            Log2.debug("DevicePicker", "onDisconnectFailed");
        }

        @Override
        public void onConnectFailed(int error) {
            Log2.debug("DevicePicker", "onConnectFailed");
        }
    };

    public DevicePicker(Context context, View anchorView) {
        Log2.debug("DevicePicker", "DevicePicker");
        this.context = context;
        this.view = anchorView;
        this.connectionState = 0;

        deviceManager = new DevicePickerAdapter(context);
        // Registers this picker as the view the adapter belongs to.
        deviceManager.setContainer(this);

        itemClickListener = new OnItemClickHandler();
        dismissListener = new OnDismissHandler();

        // The outcome arrives later through connectionCallback; a false return leaves the state at
        // 0.
        if(!WhisperLinkPlatform.connect(context, this.connectionCallback)) {
            this.connectionState = 0;
        }

        // Default texts come from resources looked up by name.
        title = context.getResources().getString(DevicePickerUtil.getResourceId(context, "string", "title_text"));
        description = context.getResources().getString(DevicePickerUtil.getResourceId(context, "string", "title_description"));
    }

    public class OnItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            Log2.debug("DevicePicker", "onItemClick:"+position+";"+id);
            // Selection handling is left to the adapter, which receives the clicked row view.
            deviceManager.onRowClick(view);
        }
    }

    public class OnDismissHandler implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            Log2.debug("DevicePicker", "OnDismissListener.onDismiss");
            // Every dismissal of the popup or dialog reports the selection here.
            sendDismissEvent();
        }

    }

    public void setDeviceLimit(int count) {
        deviceManager.setMaxCount(count);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setDeviceFilter(DeviceFilter filter) {
        deviceManager.setCustomFilter(filter);
    }

    public void setDeviceComparator(Comparator<Device2> comparator) {
        deviceManager.setComparator(comparator);
    }

    public void setServiceIds(List<String> serviceIds){
        this.serviceIds = serviceIds;
        deviceManager.setServiceIds(serviceIds);
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public final void setServiceFilter(Set<String> transports){
        this.deviceManager.setTransports(transports);
    }

    public void setListener(DevicePickerListener listener){
        this.listener = listener;
        deviceManager.setListener(listener);
    }


    public void setDeviceList(List<Device2> devices){
        this.devices = devices;
    }

    public final void configureDevicePicker(){
        // The adapter's listener is unset while search, service ids and sources are configured,
        // and is restored afterward.
        deviceManager.setListener(null);
        deviceManager.startSearch();
        deviceManager.setServiceIds(serviceIds);
        for (DeviceSource deviceSource : extraListeners) {
            deviceManager.addDataSource(deviceSource);
        }
        deviceManager.setListener(this.listener);

        deviceManager.setMultiSelect(autoShow);

        // With no initial devices, the local device is listed by default.
        if(devices == null || devices.isEmpty()){
            devices = Arrays.asList(WhisperLinkUtil.getLocalDevice(false));
        }

        deviceManager.setInitialDevices(devices);
    }

    public synchronized void tearDown() {
        Log2.debug("DevicePicker", "tearDown");
        // The adapter is torn down before the state is reset and the connection released.
        deviceManager.tearDown();
        connectionState = 0;
        WhisperLinkPlatform.disconnect(this.connectionCallback);
    }

    @Override
    public void dismiss(){
        Log2.debug("DevicePicker", "dismissDialog");
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Cleared so that the next showDialog builds a new presenter.
            this.dialog = null;
        }
    }

    @Override
    public void onDeviceListChanged() {
        checkAndUpdateState();
        // The previous count is saved before the new one is read. For example, going from 0 to 3
        // reports visible, from 3 to 1 reports nothing, and from 1 to 0 reports hidden.
        int oldCount = lastDeviceCount;
        int newCount = deviceManager.getCount();
        lastDeviceCount = newCount;
        Log2.debug("DevicePicker", "onDeviceListChanged, old:" + oldCount + "; new:" + newCount);
        try {
            if (dialog != null ) {
                dialog.refresh();
            }
            if (listener != null) {
                // A count going from 0 to more than 0 reports visible and a count going down to 0
                // reports hidden; an unchanged emptiness fires nothing.
                boolean firstDeviceAdded = oldCount == 0 && newCount > 0;
                boolean lastDeviceRemoved = newCount == 0 && oldCount > 0;
                if (firstDeviceAdded) {
                    listener.onVisibilityChanged(view, true);
                } else if(lastDeviceRemoved) {
                    listener.onVisibilityChanged(view, false);
                }
            }
        }catch (Throwable e){
            Log2.warn("DevicePicker", "error invoking DeviceListListener event", e);
        }
    }

    @Override
    public View getView() { return view; }

    public final void checkAndUpdateState() {
        Log2.debug("DevicePicker", "checkAndUpdateState");
        if (view != null) {
            // Enabled only while the adapter holds at least one device.
            view.setEnabled(deviceManager.getCount() > 0);
        }
    }

    public final void showDialog(){
        Log2.debug("DevicePicker", "invokeDeviceDialog");
        // Fast exit if the dialog is already showing; the posted task checks again because the
        // dialog can change before the task runs on the main thread.
        if(dialog != null && dialog.isShowing()){
            return;
        }
        DevicePickerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null || !dialog.isShowing()) {
                    // Configuration runs again on every show, re-adding sources and initial
                    // devices before the presenter is built.
                    configureDevicePicker();
                    dialog = DialogPresenter.createPresenter(context);
                    dialog.show(context, anchorView, deviceManager, itemClickListener, dismissListener, title, description,dialogView);
                    Log2.perf("DevicePicker", "DevicePicker_ShowDialog", "Perf Logging", Log2.Perf.Phase.END);
                }
            }
        });
    }

    public synchronized void onAttachedToWindow() {
        Log2.debug("DevicePicker", "onAttachedToWindow");
        // Connects again on every attach, because tearDown disconnects.
        if(!WhisperLinkPlatform.connect(context, this.connectionCallback)) {
            this.connectionState = 0;
        }
        // The adapter is set up only when the connection is already known to be up; otherwise
        // onCalbeDorReady does it later.
        if(this.connectionState == 1) {
            this.deviceManager.setUp();
        }
    }

    public void show(View anchorView){
        this.anchorView = anchorView;
        showDialog();
    }

    public final void onCalbeDorDisconnected() {
        Log2.debug("DevicePicker", "onCalbeDorDisconnected");
        // The adapter stays torn down until the next connected callback.
        this.connectionState = 0;
        this.deviceManager.tearDown();
    }

    public void onCalbeDorReady() {
        Log2.debug("DevicePicker", "onCalbeDorReady");
        this.connectionState = 1;
        this.deviceManager.setUp();
    }

    public final void sendDismissEvent() {
        Log2.debug("DevicePicker", "sendDismissEvent");
        // The adapter is told first; then the listener gets anchorView and the adapter's device
        // and service id selections.
        deviceManager.onDetach();
        if(listener != null) {
            listener.onDismiss(anchorView, deviceManager.getSelection(), deviceManager.getServiceIdSelection());
        }
    }
}
