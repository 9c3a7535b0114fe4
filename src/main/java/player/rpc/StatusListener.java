/*
 * Callback receiving a device UUID, its new status and a position.
 */
package player.rpc;

import org.apache.thrift.TException;

public interface StatusListener {
    public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws TException;
}
