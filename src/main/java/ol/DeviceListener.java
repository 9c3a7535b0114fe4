package ol;

import pl.ContentDataSource;

/** Told as DLNA renderers appear and go away (DlnaManager). */
public interface DeviceListener {
    void onDeviceAdded(ContentDataSource dataSource);

    void onDeviceRemoved(ContentDataSource dataSource);
}
