package server;

import app.connection.WhisperLinkUtil;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceDescription;
import org.apache.thrift.TProcessor;

/**
 * Base of the callbacks an app serves (registrar callbacks, player status callbacks). The server
 * that runs it gives it its DeviceCallback: the local device plus the callback's description.
 */
public abstract class BaseCallback implements ServiceProcessor, CallbackHolder {
    public DeviceCallback callback;

    public abstract TProcessor createProcessor();

    public abstract Object getCallbackObject();

    @Override
    public TProcessor getProcessor() {
        return createProcessor();
    }

    @Override
    public Object getHandler() {
        return getCallbackObject();
    }

    @Override
    public ServiceDescription getDescription() {
        return this.callback == null ? null : this.callback.callbackService;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }

    @Override
    public DeviceCallback getCallback() {
        return this.callback;
    }

    public DeviceCallback describe() {
        return this.callback;
    }

    public void setCallback(ServiceDescription description) {
        this.callback = new DeviceCallback(WhisperLinkUtil.getLocalDevice(false), description);
    }
}
