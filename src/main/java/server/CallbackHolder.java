package server;

import app.discovery.rpc.DeviceCallback;

/**
 * A served callback: once its server runs, getCallback() is the DeviceCallback others call it on.
 */
public interface CallbackHolder {
    DeviceCallback getCallback();
}
