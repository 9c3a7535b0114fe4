package calbedor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.discovery.rpc.DeviceCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.After;
import org.junit.Test;
import player.rpc.ErrorCode;
import player.rpc.PlayerCondition;
import player.rpc.SimplePlayerStatus;
import player.rpc.StatusClient;
import player.rpc.StatusListener;
import server.CallbackHolder;
import server.ProcessorServer;
import server.ServiceProcessor;

/**
 * The Fling controller's status callback between two ends on loopback: the controller serves
 * DeviceCallbackService on a ProcessorServer; a player calls onStatusChanged on it through
 * StatusClient, and the status reaches the session of that device.
 */
public class DeviceCallbackServiceTest {
    private ProcessorServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        CalbeDorController.devices.clear();
    }

    @Test
    public void aPlayersStatusReachesItsSession() throws Exception {
        server = new ProcessorServer(new ProcessorServer.Builder(Collections.singletonList((ServiceProcessor) new DeviceCallbackService())).withPort(2));
        server.start();
        DeviceCallback callback = ((CallbackHolder) server.getProcessorHandler(DeviceCallbackService.class)).getCallback();
        assertTrue(callback.callbackService.getSid().startsWith("wlink_cb_"));

        final List<String> received = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        app.discovery.rpc.Device2 tv = new app.discovery.rpc.Device2();
        tv.setUuid("firetv-1");
        DeviceSession session = new DeviceSession(tv);
        session.statusListeners.add(new StatusListener() {
            @Override
            public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) {
                received.add(deviceUuid + " " + status.getState().getValue() + " " + status.getCondition().getValue() + " " + position);
                latch.countDown();
            }
        });
        CalbeDorController.devices.put("firetv-1", session);

        TSocket socket = new TSocket("127.0.0.1", callback.callbackService.getPort(), 5000);
        socket.open();
        TBinaryProtocol protocol = new TBinaryProtocol(socket);
        new StatusClient(protocol, protocol).onStatusChanged("firetv-1", new SimplePlayerStatus(ErrorCode.THREE, PlayerCondition.WARNING_BANDWIDTH), 42_000L);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("[firetv-1 3 2 42000]", received.toString());
        socket.close();
    }
}
