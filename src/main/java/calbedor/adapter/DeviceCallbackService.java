package calbedor.adapter;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import player.rpc.SimplePlayerStatus;
import player.rpc.StatusListener;
import player.rpc.StatusProcessor;
import server.BaseCallback;

/**
 * The controller's status callback: Fling players call onStatusChanged on it, and it forwards the
 * status to the session of that device.
 */
public class DeviceCallbackService extends BaseCallback implements StatusListener {
    @Override
    public TProcessor createProcessor() {
        return new StatusProcessor<StatusListener>(this);
    }

    @Override
    public Object getCallbackObject() {
        return this;
    }

    @Override
    public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws TException {
        CalbeDorController.forwardToDevice(deviceUuid, status, position);
    }
}
