package app.fling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;
import app.devices.DevicePicker;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ExplorerServiceProcessor;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import calbedor.adapter.CalbeDorController;
import calbedor.adapter.DeviceSession;
import discovery.Discovery;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import net.belvelio.AvahiServiceRecord;
import net.belvelio.JmdnsManager;
import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import player.MediaPlayer;
import player.MediaProperties;
import player.PlayerStatus;
import player.rpc.PlayerService;
import player.rpc.PlayerServiceClient;
import player.rpc.SimplePlayerStatus;
import player.rpc.StatusListener;
import player.rpc.ToggleCode;

/**
 * The Fling/WhisperLink stack between a controller and Fire TV players on loopback, through the
 * in-process WhisperLink platform: the receiver (PlayerServiceBridge / PlayerProxyService) exposes
 * a player as the SimplePlayer service; the controller (CalbeDorController) finds Fire TVs over
 * mDNS and drives them through createSession; the device picker lists the devices found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlingLoopbackTest {
    /** The receiver's player: it keeps what it is told. */
    static final class Player implements MediaPlayer {
        final List<String> calls = new CopyOnWriteArrayList<>();
        String url;
        PlayerStatus.PlayerState state = PlayerStatus.PlayerState.NoSource;
        long position;

        public void setMediaSource(String url, String mimeType, boolean autoPlay, boolean playInBg) {
            calls.add("setMediaSource " + url + " " + autoPlay);
            this.url = url;
            this.state = autoPlay ? PlayerStatus.PlayerState.Playing : PlayerStatus.PlayerState.ReadyToPlay;
        }
        final List<StatusChangeListener> listeners = new CopyOnWriteArrayList<>();

        void set(PlayerStatus.PlayerState state) {
            this.state = state;
            for (StatusChangeListener l : listeners) {
                l.onStatusChange(getStatus(), position);
            }
        }
        public void play() { calls.add("play"); set(PlayerStatus.PlayerState.Playing); }
        public void pause() { calls.add("pause"); set(PlayerStatus.PlayerState.Paused); }
        public void stop() { calls.add("stop"); state = PlayerStatus.PlayerState.NoSource; }
        public void seek(Mode mode, long positionMs) { calls.add("seek " + mode + " " + positionMs); position = positionMs; }
        public void sendCommand(String command) { }
        public boolean isMimeTypeSupported(String mimeType) { return mimeType.startsWith("video/"); }
        public MediaProperties getMediaInfo() { return new MediaProperties(url, "video/mp4", null); }
        public void setVolume(double volume) { }
        public double getVolume() { return 1; }
        public void setMute(boolean mute) { }
        public boolean isMute() { return false; }
        public long getDuration() { return 60_000; }
        public long getPosition() { return position; }
        public PlayerStatus getStatus() { return new PlayerStatus(state, PlayerStatus.ErrorCode.None); }
        public void setPlayerStyle(String styleJson) { }
        public void setPositionUpdateInterval(long intervalMs) { }
        public void addStatusListener(StatusChangeListener listener) { listeners.add(listener); }
        public void removeStatusListener(StatusChangeListener listener) { listeners.remove(listener); }
    }

    /** Waits for the next item; the platform tells its clients on the main thread. */
    static <T> T next(LinkedBlockingQueue<T> queue) throws InterruptedException {
        T item = null;
        for (int i = 0; i < 200 && item == null; i++) {
            ShadowLooper.idleMainLooper();
            item = queue.poll(100, TimeUnit.MILLISECONDS);
        }
        return item;
    }

    @After
    public void tearDown() {
        CalbeDorController.shutdown();
    }

    @Test
    public void theControllerFindsTheReceiversPlayerAndDrivesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Player player = new Player();
        PlayerServiceBridge.init(app, null);
        PlayerServiceBridge.configure("amzn.thin.pl", player);

        CalbeDorController.initialize(app, "amzn.thin.pl", new Discovery.DiscoveryListener() {
            public void onDeviceAdded(DeviceSession device) { }
            public void onDeviceRemoved(DeviceSession device) { }
            public void onDiscoveryFailure() { }
        });
        for (int i = 0; i < 100 && !CalbeDorController.calbeDorAvailable; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // the receiver's player is registered at the registrar of this device; the controller
        // skips this device in discovery, so the session is made to it directly
        Device2 tv = WhisperLinkUtil.getLocalDevice(true);
        ServiceConnection<PlayerService, PlayerServiceClient> session = null;
        for (int i = 0; i < 50 && session == null; i++) {
            try {
                session = CalbeDorController.createSession(tv);
            } catch (IllegalArgumentException notYetRegistered) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
        }
        PlayerService remote = session.connect();
        final LinkedBlockingQueue<String> statuses = new LinkedBlockingQueue<>();
        DeviceSession deviceSession = new DeviceSession(tv);
        deviceSession.statusListeners.add(new StatusListener() {
            public void onStatusChanged(String uuid, SimplePlayerStatus status, long position) {
                statuses.add(status.getState().getValue() + " " + position);
            }
        });
        remote.addStatusCallback(CalbeDorController.registerHandlerForDevice(tv));
        CalbeDorController.devices.put(tv.getUuid(), deviceSession);
        remote.setMediaSource("http://127.0.0.1/v.mp4", "{}", true, false, null);
        remote.seek(ToggleCode.OFF, 5_000L);
        remote.pause();
        assertEquals(5_000L, remote.getPosition());
        session.close();
        assertEquals("4 5000", statuses.poll(5, TimeUnit.SECONDS));
        assertEquals("[setMediaSource http://127.0.0.1/v.mp4 true, seek Absolute 5000, pause]", player.calls.toString());
        PlayerServiceBridge.release();
    }

    /**
     * A stand-in Fire TV on this host: PlayerProxyService serves its player as SimplePlayer, its
     * device manager answers the service exchange with it, and mDNS announces the device.
     */
    static final class FireTv {
        final Player player = new Player();
        final Device2 device = new Device2();
        final TThreadPoolServer playerServer;
        final TThreadPoolServer deviceManager;
        final JmDNS mdns;

        FireTv(Application app) throws Exception {
            TServerSocket playerSocket = new TServerSocket(0);
            playerServer = serve(playerSocket, new PlayerProxyService(app, "amzn.thin.pl", player).getProcessor());
            final ServiceDescription simplePlayer = new ServiceDescription();
            simplePlayer.setSid("amzn.thin.pl");
            simplePlayer.setPort(playerSocket.getServerSocket().getLocalPort());
            TServerSocket dmSocket = new TServerSocket(0);
            deviceManager = serve(dmSocket, new ExplorerServiceProcessor<DeviceService>((DeviceService) Proxy.newProxyInstance(
                    DeviceService.class.getClassLoader(), new Class<?>[] {DeviceService.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("exchangeDeviceServices")) {
                                return new DeviceServices(device, Collections.singletonList(simplePlayer));
                            }
                            throw new UnsupportedOperationException(method.getName());
                        }
                    })));
            InetAddress lan = null;
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (nif.isUp() && !nif.isLoopback() && a instanceof Inet4Address) {
                        lan = a;
                    }
                }
            }
            // a fresh id each run: mDNS caches on the LAN outlive a run
            device.setUuid(UUID.randomUUID().toString().replace("-", ""));
            device.setFriendlyName("Living Room TV");
            Route route = new Route();
            route.setIpv4(lan.getHostAddress());
            route.setUnsecurePort(dmSocket.getServerSocket().getLocalPort());
            device.setRoutes(new HashMap<String, Route>(Collections.singletonMap("inet", route)));
            mdns = JmDNS.create(lan);
            Map<String, String> props = new HashMap<>();
            props.put("n", "Living Room TV");
            mdns.registerService(ServiceInfo.create(JmdnsManager.SERVICE_TYPE, AvahiServiceRecord.composeServiceName("amzn.dmgr",
                    device.getUuid(), "1a2b", 1), route.getUnsecurePort(), 0, 0, props));
        }

        static TThreadPoolServer serve(TServerSocket socket, TProcessor processor) {
            final TThreadPoolServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
            new Thread(new Runnable() {
                public void run() {
                    server.serve();
                }
            }).start();
            return server;
        }

        void close() throws Exception {
            mdns.close();
            deviceManager.stop();
            playerServer.stop();
        }
    }

    @Test
    public void theControllerFindsAFireTvOverMdnsAndPlaysOnIt() throws Exception {
        FireTv fireTv = new FireTv(RuntimeEnvironment.getApplication());
        try {
            final LinkedBlockingQueue<DeviceSession> found = new LinkedBlockingQueue<>();
            CalbeDorController.initialize(RuntimeEnvironment.getApplication(), "amzn.thin.pl", new Discovery.DiscoveryListener() {
                public void onDeviceAdded(DeviceSession device) { found.add(device); }
                public void onDeviceRemoved(DeviceSession device) { }
                public void onDiscoveryFailure() { }
            });
            // other TVs may be known on the LAN (and to the platform from earlier tests): take ours
            DeviceSession tv = next(found);
            while (tv != null && !tv.getDevice().getUuid().equals(fireTv.device.getUuid())) {
                tv = next(found);
            }
            assertTrue(tv != null);
            ServiceConnection<PlayerService, PlayerServiceClient> session = CalbeDorController.createSession(tv.getDevice());
            session.connect().setMediaSource("http://127.0.0.1/v.mp4", "{}", true, false, null);
            session.close();
            assertEquals("[setMediaSource http://127.0.0.1/v.mp4 true]", fireTv.player.calls.toString());
        } finally {
            fireTv.close();
        }
    }

    @Test
    public void theDevicePickerListsTheFireTvsFound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FireTv fireTv = new FireTv(RuntimeEnvironment.getApplication());
        try {
            View anchor = new View(activity);
            DevicePicker picker = new DevicePicker(activity, anchor);
            for (int i = 0; i < 100 && picker.connectionState == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            picker.show(anchor);
            int row = -1;
            for (int i = 0; i < 150 && row < 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                row = picker.deviceManager.getPositionOf(fireTv.device);
            }
            ShadowLooper.idleMainLooper();
            assertTrue(picker.dialog.isShowing());
            assertTrue(row >= 0);
            // the row names the device as its device manager described it
            TextView name = (TextView) picker.deviceManager.getView(row, null, null).findViewById(android.R.id.text1);
            assertEquals("Living Room TV", name.getText().toString());
            assertTrue(anchor.isEnabled());
            picker.dismiss();
            picker.tearDown();
        } finally {
            fireTv.close();
        }
    }
}
