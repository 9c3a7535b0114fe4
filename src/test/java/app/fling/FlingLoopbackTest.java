package app.fling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;
import app.devices.DevicePicker;
import app.discovery.RegistrarService;
import app.discovery.rpc.Device2;
import calbedor.adapter.CalbeDorController;
import calbedor.adapter.DeviceSession;
import discovery.Discovery;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import platform.core.PlatformCoreManager;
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
 * WhisperLink platform: the receiver (PlayerServiceBridge / PlayerProxyService) exposes a player as
 * the SimplePlayer service; the controller (CalbeDorController) finds Fire TVs over mDNS (the TV is
 * a second instance of the program, see Tv) and drives them through createSession; the device
 * picker lists the devices found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlingLoopbackTest {
    /** The receiver's player: it keeps what it is told. */
    static final class Player implements MediaPlayer {
        final List<String> calls = new CopyOnWriteArrayList<>();
        String url;
        String mimeType;
        PlayerStatus.PlayerState state = PlayerStatus.PlayerState.NoSource;
        long position;

        public void setMediaSource(String url, String mimeType, boolean autoPlay, boolean playInBg) {
            calls.add("setMediaSource " + url + " " + autoPlay);
            this.url = url;
            this.mimeType = mimeType;
            this.state = autoPlay ? PlayerStatus.PlayerState.Playing : PlayerStatus.PlayerState.ReadyToPlay;
        }
        final List<StatusChangeListener> listeners = new CopyOnWriteArrayList<>();

        synchronized void set(PlayerStatus.PlayerState state) {
            this.state = state;
            for (StatusChangeListener l : listeners) {
                l.onStatusChange(getStatus(), position);
            }
        }

        /** A second of playing, told as a playing player tells it. */
        synchronized void tick() {
            if (state == PlayerStatus.PlayerState.Playing) {
                position = Math.min(position + 1000, getDuration());
                set(state);
            }
        }
        public void play() { calls.add("play"); set(PlayerStatus.PlayerState.Playing); }
        public void pause() { calls.add("pause"); set(PlayerStatus.PlayerState.Paused); }
        public void stop() { calls.add("stop"); state = PlayerStatus.PlayerState.NoSource; }
        public void seek(Mode mode, long positionMs) { calls.add("seek " + mode + " " + positionMs); position = positionMs; }
        public void sendCommand(String command) { }
        public boolean isMimeTypeSupported(String mimeType) { return mimeType.startsWith("video/"); }
        public MediaProperties getMediaInfo() { return new MediaProperties(url, mimeType, null); }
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

    /** The Fling controller and the media routers are process-wide: an earlier test's player started them for its cast sheet. */
    @Before
    public void setUp() throws ReflectiveOperationException {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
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
     * The TV: a second instance of the program, in its own process (run by JUnitCore from
     * startTv), whose platform starts and serves its player as the app does. It names itself,
     * says "ready uuid" once its player is registered, and serves until it is told to stop; its
     * player moves on a second each second while it plays, and tells so.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Tv {
        @Test
        public void serve() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, System.getProperty("tv.name"));
            Player player = new Player();
            PlayerServiceBridge.init(app, null);
            PlayerServiceBridge.configure("amzn.thin.pl", player);
            boolean registered = false;
            for (int i = 0; i < 100 && !registered; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                RegistrarService registrar = PlatformCoreManager.getCurrentInstance() == null ? null : PlatformCoreManager.getCurrentInstance().getRegistrar();
                registered = registrar != null && registrar.remoteServices.containsKey("amzn.thin.pl");
            }
            System.out.println("ready " + WhisperLinkUtil.getLocalUuid());
            for (int i = 0; i < 6000 && System.in.available() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                if (i % 10 == 9) {
                    player.tick();
                }
            }
        }
    }

    static Process tv;
    public static String tvUuid;
    /**
     * The TV's name: its own to each start (TVs of other test runs on this machine answer on
     * loopback too, and one stopped may still be known for a while).
     */
    public static String tvName;

    /**
     * Starts the TV; both instances run on loopback (their "inet" route and mDNS). The test
     * classes that cast to a Fire TV start it once per class, and stop it after.
     */
    @BeforeClass
    public static void startTv() throws Exception {
        System.setProperty("whisperlink.inet.address", "127.0.0.1");
        tvName = "Living Room TV " + ProcessHandle.current().pid() + "." + System.currentTimeMillis() % 100_000;
        tv = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xmx2g",
                "-Dwhisperlink.inet.address=127.0.0.1", "-Dtv.name=" + tvName, "-Drobolectric.usePreinstrumentedJars=false",
                "--add-opens", "java.base/java.io=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", Tv.class.getName()).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(tv.getInputStream()));
        final LinkedBlockingQueue<String> ready = new LinkedBlockingQueue<>();
        Thread drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    if (line.startsWith("ready ")) {
                        ready.add(line.substring(6));
                    }
                }
            } catch (IOException ended) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        tvUuid = ready.poll(180, TimeUnit.SECONDS);
    }

    @AfterClass
    public static void stopTv() throws Exception {
        tv.getOutputStream().write('\n');
        tv.getOutputStream().flush();
        if (!tv.waitFor(20, TimeUnit.SECONDS)) {
            tv.destroy();
        }
    }

    /** The TV of a test class that casts to a Fire TV, as its class rule: started before the class, stopped after. */
    public static final org.junit.rules.ExternalResource TV = new org.junit.rules.ExternalResource() {
        @Override
        protected void before() throws Throwable {
            startTv();
        }

        @Override
        protected void after() {
            try {
                stopTv();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    };

    /** What the TV's player holds, as the TV answers: its source and state, and its position. */
    public static String tvPlayer() throws Exception {
        ServiceConnection<PlayerService, PlayerServiceClient> session = CalbeDorController.createSession(CalbeDorController.getDevices().get(tvUuid).getDevice());
        try {
            PlayerService remote = session.connect();
            return remote.getMediaInfo().getSource() + " " + remote.getStatus().getState().getValue() + " " + remote.getPosition();
        } finally {
            session.close();
        }
    }

    @Test
    public void theControllerFindsTheTvOverMdnsAndPlaysOnIt() throws Exception {
        final LinkedBlockingQueue<DeviceSession> found = new LinkedBlockingQueue<>();
        CalbeDorController.initialize(RuntimeEnvironment.getApplication(), "amzn.thin.pl", new Discovery.DiscoveryListener() {
            public void onDeviceAdded(DeviceSession device) { found.add(device); }
            public void onDeviceRemoved(DeviceSession device) { }
            public void onDiscoveryFailure() { }
        });
        DeviceSession tv = next(found);
        while (tv != null && !tv.getDevice().getUuid().equals(tvUuid)) {
            tv = next(found);
        }
        assertTrue(tv != null);
        ServiceConnection<PlayerService, PlayerServiceClient> session = CalbeDorController.createSession(tv.getDevice());
        PlayerService remote = session.connect();
        remote.setMediaSource("http://127.0.0.1/v.mp4", "{}", true, false, null);
        assertEquals("http://127.0.0.1/v.mp4", remote.getMediaInfo().getSource());
        assertEquals(3, remote.getStatus().getState().getValue());
        session.close();
    }

    @Test
    public void theDevicePickerListsTheTvByItsOwnName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device2 tv = new Device2();
        tv.setUuid(tvUuid);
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
            row = picker.deviceManager.getPositionOf(tv);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(picker.dialog.isShowing());
        assertTrue(row >= 0);
        // the row names the device by its own name
        TextView name = (TextView) picker.deviceManager.getView(row, null, null).findViewById(android.R.id.text1);
        assertEquals(tvName, name.getText().toString());
        assertTrue(anchor.isEnabled());
        picker.dismiss();
        picker.tearDown();
    }
}
