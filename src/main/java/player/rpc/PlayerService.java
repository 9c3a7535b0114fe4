package player.rpc;

import app.discovery.rpc.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import org.apache.thrift.TException;

/**
 * The Thrift "SimplePlayer" service: what a Fling player (a Fire TV, or this phone through
 * PlayerProxyService) answers. MediaPlayerProcessor serves it, PlayerServiceClient calls it.
 */
public interface PlayerService {
    void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws TException, SimplePlayerException;

    void play() throws TException, SimplePlayerException;

    void pause() throws TException, SimplePlayerException;

    void stop() throws TException, SimplePlayerException;

    void seek(ToggleCode seekMode, long positionMilliseconds) throws TException, SimplePlayerException;

    double getVolume() throws TException, SimplePlayerException;

    void setVolume(double volume) throws TException, SimplePlayerException;

    boolean isMute() throws TException, SimplePlayerException;

    void setMute(boolean mute) throws TException, SimplePlayerException;

    long getPosition() throws TException, SimplePlayerException;

    long getDuration() throws TException, SimplePlayerException;

    SimplePlayerStatus getStatus() throws TException, SimplePlayerException;

    MediaInfo getMediaInfo() throws TException, SimplePlayerException;

    boolean isMimeTypeSupported(String mimeType) throws TException, SimplePlayerException;

    void setPlayerStyle(String styleJson) throws TException, SimplePlayerException;

    void setPositionUpdateInterval(long freqMs) throws TException, SimplePlayerException;

    void sendCommand(String command) throws TException, SimplePlayerException;

    void addStatusCallback(DeviceCallback callback) throws TException;

    void removeStatusCallback(DeviceCallback callback) throws TException;
}
