package player.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.rpc.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import java.util.ArrayList;
import java.util.List;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.After;
import org.junit.Test;

/**
 * The SimplePlayer Thrift service between two ends on loopback: PlayerServiceClient on a socket,
 * MediaPlayerProcessor serving a player on the other, in each wire format WhisperLink offers
 * (binary "bp", compact "cp", JSON "jp").
 */
public class PlayerServiceThriftTest {
    /** The player behind the service: it keeps what it is told. */
    static final class Player implements PlayerService {
        final List<String> calls = new ArrayList<>();
        long position;
        boolean playing;

        public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
            calls.add("setMediaSource " + source + " " + metadataJson + " " + autoPlay + " " + playInBg + " " + info);
            playing = autoPlay;
            position = 0;
        }

        public void play() {
            playing = true;
        }

        public void pause() {
            playing = false;
        }

        public void stop() {
            playing = false;
            position = 0;
        }

        public void seek(ToggleCode seekMode, long positionMilliseconds) throws SimplePlayerException {
            if (positionMilliseconds < 0) {
                throw new SimplePlayerException(StateCode.ZERO, "negative position " + positionMilliseconds);
            }
            position = positionMilliseconds;
        }

        public double getVolume() {
            return 0.25;
        }

        public void setVolume(double volume) {
        }

        public boolean isMute() {
            return false;
        }

        public void setMute(boolean mute) {
        }

        public long getPosition() {
            return position;
        }

        public long getDuration() {
            return 600_000L;
        }

        public SimplePlayerStatus getStatus() {
            return null;
        }

        public MediaInfo getMediaInfo() {
            return null;
        }

        public boolean isMimeTypeSupported(String mimeType) {
            return mimeType.startsWith("video/");
        }

        public void setPlayerStyle(String styleJson) {
        }

        public void setPositionUpdateInterval(long freqMs) {
        }

        public void sendCommand(String command) {
            calls.add("sendCommand " + command);
        }

        public void addStatusCallback(DeviceCallback callback) {
        }

        public void removeStatusCallback(DeviceCallback callback) {
        }
    }

    private TServerSocket server;
    private Thread serverThread;

    private PlayerServiceClient connect(final Player player, final TProtocolFactory factory) throws TTransportException {
        server = new TServerSocket(new java.net.InetSocketAddress("127.0.0.1", 0));
        server.listen();
        final MediaPlayerProcessor<PlayerService> processor = new MediaPlayerProcessor<PlayerService>(player);
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TTransport peer = server.accept();
                    TProtocol protocol = factory.getProtocol(peer);
                    while (processor.process(protocol, protocol)) {
                    }
                } catch (TException ignored) {
                    // the client hung up
                }
            }
        });
        serverThread.start();
        TSocket socket = new TSocket("127.0.0.1", server.getServerSocket().getLocalPort(), 5000);
        socket.open();
        return new PlayerServiceClient.ClientFactory().getClient(factory.getProtocol(socket));
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        if (serverThread != null) {
            serverThread.join(5000);
        }
    }

    private void roundTrip(TProtocolFactory factory) throws Exception {
        Player player = new Player();
        PlayerServiceClient client = connect(player, factory);
        client.setMediaSource("http://192.0.2.1:8080/movie.mp4", "{\"title\":\"Movie\"}", true, false, "{\"dev\":\"phone\"}");
        assertEquals("[setMediaSource http://192.0.2.1:8080/movie.mp4 {\"title\":\"Movie\"} true false {\"dev\":\"phone\"}]", player.calls.toString());
        assertTrue(player.playing);
        client.seek(ToggleCode.OFF, 42_000L);
        assertEquals(42_000L, client.getPosition());
        assertEquals(600_000L, client.getDuration());
        assertEquals(0.25, client.getVolume(), 0.0);
        assertTrue(client.isMimeTypeSupported("video/mp4"));
        assertFalse(client.isMimeTypeSupported("audio/mp3"));
        client.pause();
        assertFalse(player.playing);
        try {
            client.seek(ToggleCode.OFF, -1L);
            fail("the player's exception must reach the caller");
        } catch (SimplePlayerException e) {
            assertEquals("negative position -1", e.getMessage());
            assertEquals(StateCode.ZERO, e.code);
        }
        // the connection stays usable after a declared exception
        client.sendCommand("REWIND");
        assertEquals("sendCommand REWIND", player.calls.get(1));
        client.getInputProtocol().getTransport().close();
    }

    @Test
    public void binaryProtocol() throws Exception {
        roundTrip(new TBinaryProtocol.Factory());
    }

    @Test
    public void compactProtocol() throws Exception {
        roundTrip(new TCompactProtocol.Factory());
    }

    @Test
    public void jsonProtocol() throws Exception {
        roundTrip(new TJSONProtocol.Factory());
    }
}
