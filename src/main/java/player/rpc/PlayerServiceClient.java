package player.rpc;

import app.discovery.rpc.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import org.apache.thrift.TException;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client side of PlayerService: each call writes one CALL message and reads its REPLY, in the
 * style of StatusClient.
 */
public class PlayerServiceClient implements TServiceClient, PlayerService {
    public int sequenceId;
    public TProtocol inputProtocol;
    public TProtocol outputProtocol;

    public PlayerServiceClient(TProtocol in, TProtocol out) {
        this.inputProtocol = in;
        this.outputProtocol = out;
    }

    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    private void send(String name, int seqid) throws TException {
        this.outputProtocol.writeMessageBegin(new TMessage(name, TMessageType.CALL, seqid));
    }

    private void receive(String name) throws TException {
        TMessage msg = this.inputProtocol.readMessageBegin();
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        }
        if (msg.seqid != this.sequenceId) {
            throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, name + " failed: out of sequence response");
        }
    }

    @Override
    public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws TException, SimplePlayerException {
        send("setMediaSource", ++this.sequenceId);
        new SetMediaSourceArgs(source, metadataJson, autoPlay, playInBg, info).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("setMediaSource");
        SetMediaSourceResult result = new SetMediaSourceResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.exception != null) {
            throw result.exception;
        }
    }

    @Override
    public void play() throws TException, SimplePlayerException {
        send("play", ++this.sequenceId);
        new PlayArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("play");
        PlayResult result = new PlayResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public void pause() throws TException, SimplePlayerException {
        send("pause", ++this.sequenceId);
        new PauseArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("pause");
        PauseResult result = new PauseResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public void stop() throws TException, SimplePlayerException {
        send("stop", ++this.sequenceId);
        new StopArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("stop");
        StopResult result = new StopResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.ue != null) {
            throw result.ue;
        }
    }

    @Override
    public void seek(ToggleCode seekMode, long positionMilliseconds) throws TException, SimplePlayerException {
        send("seek", ++this.sequenceId);
        new SeekArgs(seekMode, positionMilliseconds).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("seek");
        SeekResult result = new SeekResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.exception != null) {
            throw result.exception;
        }
    }

    @Override
    public double getVolume() throws TException, SimplePlayerException {
        send("getVolume", ++this.sequenceId);
        new GetVolumeArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("getVolume");
        GetVolumeResult result = new GetVolumeResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.ue != null) {
            throw result.ue;
        }
        return result.success;
    }

    @Override
    public void setVolume(double volume) throws TException, SimplePlayerException {
        send("setVolume", ++this.sequenceId);
        new SetVolumeArgs(volume).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("setVolume");
        SetVolumeResult result = new SetVolumeResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public boolean isMute() throws TException, SimplePlayerException {
        send("isMute", ++this.sequenceId);
        new IsMuteArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("isMute");
        IsMuteResult result = new IsMuteResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.ue != null) {
            throw result.ue;
        }
        return result.success;
    }

    @Override
    public void setMute(boolean mute) throws TException, SimplePlayerException {
        send("setMute", ++this.sequenceId);
        new SetMuteArgs(mute).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("setMute");
        SetMuteResult result = new SetMuteResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public long getPosition() throws TException, SimplePlayerException {
        send("getPosition", ++this.sequenceId);
        new GetPositionArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("getPosition");
        GetPositionResult result = new GetPositionResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
        return result.position;
    }

    @Override
    public long getDuration() throws TException, SimplePlayerException {
        send("getDuration", ++this.sequenceId);
        new GetDurationArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("getDuration");
        GetDurationResult result = new GetDurationResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
        return result.duration;
    }

    @Override
    public SimplePlayerStatus getStatus() throws TException, SimplePlayerException {
        send("getStatus", ++this.sequenceId);
        new GetStatusArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("getStatus");
        GetStatusResult result = new GetStatusResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
        return result.success;
    }

    @Override
    public MediaInfo getMediaInfo() throws TException, SimplePlayerException {
        send("getMediaInfo", ++this.sequenceId);
        new GetMediaInfoArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("getMediaInfo");
        GetMediaInfoResult result = new GetMediaInfoResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
        return result.success;
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) throws TException, SimplePlayerException {
        send("isMimeTypeSupported", ++this.sequenceId);
        new IsMimeTypeSupportedArgs(mimeType).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("isMimeTypeSupported");
        IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.ue != null) {
            throw result.ue;
        }
        return result.success;
    }

    @Override
    public void setPlayerStyle(String styleJson) throws TException, SimplePlayerException {
        send("setPlayerStyle", ++this.sequenceId);
        new SetPlayerStyleArgs(styleJson).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("setPlayerStyle");
        SetPlayerStyleResult result = new SetPlayerStyleResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public void setPositionUpdateInterval(long freqMs) throws TException, SimplePlayerException {
        send("setPositionUpdateInterval", ++this.sequenceId);
        new SetPositionUpdateIntervalArgs(freqMs).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("setPositionUpdateInterval");
        SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.error != null) {
            throw result.error;
        }
    }

    @Override
    public void sendCommand(String command) throws TException, SimplePlayerException {
        send("sendCommand", ++this.sequenceId);
        new SendCommandArgs(command).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("sendCommand");
        SendCommandResult result = new SendCommandResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
        if (result.exception != null) {
            throw result.exception;
        }
    }

    @Override
    public void addStatusCallback(DeviceCallback callback) throws TException {
        send("addStatusCallback", ++this.sequenceId);
        new AddStatusCallbackArgs(callback).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("addStatusCallback");
        AddStatusCallbackResult result = new AddStatusCallbackResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
    }

    @Override
    public void removeStatusCallback(DeviceCallback callback) throws TException {
        send("removeStatusCallback", ++this.sequenceId);
        new RemoveStatusCallbackArgs(callback).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        receive("removeStatusCallback");
        RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
        result.read(this.inputProtocol);
        this.inputProtocol.readMessageEnd();
    }

    public static class ClientFactory implements TServiceClientFactory<PlayerServiceClient> {
        @Override
        public PlayerServiceClient getClient(TProtocol protocol) {
            return new PlayerServiceClient(protocol, protocol);
        }

        @Override
        public PlayerServiceClient getClient(TProtocol in, TProtocol out) {
            return new PlayerServiceClient(in, out);
        }
    }
}
