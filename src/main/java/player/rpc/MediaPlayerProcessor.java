/*
 * Dispatches one incoming Thrift request per process call. It reads the message header, picks a
 * branch by method name, decodes the matching args struct, calls the corresponding PlayerService
 * method on the handler, and writes a reply that carries the request's seqid. A
 * SimplePlayerException from the handler is stored in the result struct and sent as a normal
 * reply, while any other Throwable becomes an internal-error application exception. Unknown names
 * and protocol errors also get application-exception replies. Each branch reads the full request
 * before invoking the handler and flushes the output transport after every reply.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class MediaPlayerProcessor<I extends PlayerService> implements TProcessor
{
    /**
     * Target of every dispatched call; it is set by the constructor and read on each process call.
     */
    public PlayerService handler;
    
    public MediaPlayerProcessor(PlayerService handler) {
        this.handler = handler;
    }
    
    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        // Reads the header holding the method name, message type and seqid; the body is read later
        // by the chosen branch's args struct.
        final TMessage msg = iprot.readMessageBegin();
        // The seqid is copied into every reply header so the client can match the response to its
        // request.
        final int seqid = msg.seqid;
        try {
            // Names are compared as exact, case-sensitive strings; a name matching no branch falls
            // through to the invalid-method reply at the end.
            if (msg.name.equals("getVolume")) {
                // Each branch builds fresh args and result structs, so no per-request state
                // survives between calls.
                final GetVolumeArgs getVolumeArgs = new GetVolumeArgs();
                getVolumeArgs.read(iprot);
                // The request message is ended before the handler runs, so the input is fully
                // consumed even when the handler fails.
                iprot.readMessageEnd();
                GetVolumeResult getVolumeResult = new GetVolumeResult();
                try {
                    getVolumeResult.success = this.handler.getVolume();
                    // success is marked present through isset flag 0, and that step is reached
                    // only when the handler returns without throwing.
                    GetVolumeResult.getIssetVector(getVolumeResult)[0] = true;
                }
                catch (SimplePlayerException ex) {
                    getVolumeResult.ue = ex;
                }
                catch (Throwable th) {
                    // Any other Throwable becomes a TApplicationException of type 6 (internal
                    // error); its message names the method, not the cause, and the original
                    // Throwable is dropped.
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing getVolume");
                    // Message type 3 marks an exception reply, and it still carries the request's
                    // seqid.
                    oprot.writeMessageBegin(new TMessage("getVolume", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    // Returning false tells the caller that processing failed, even though a reply
                    // was written.
                    return false;
                }
                // Message type 2 is a normal reply; the result struct holds either the value or
                // the declared exception.
                oprot.writeMessageBegin(new TMessage("getVolume", (byte)2, seqid));
                getVolumeResult.write(oprot);
                oprot.writeMessageEnd();
                // Flushing pushes the buffered reply onto the transport before returning.
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("setVolume")) {
                final SetVolumeArgs setVolumeArgs = new SetVolumeArgs();
                setVolumeArgs.read(iprot);
                iprot.readMessageEnd();
                // setVolume returns nothing, so no success flag is set; the result only gets its
                // error field when the handler throws SimplePlayerException.
                SetVolumeResult setVolumeResult = new SetVolumeResult();
                try {
                    // The volume decoded from the args is forwarded as is; no range check happens
                    // here.
                    this.handler.setVolume(setVolumeArgs.volume);
                }
                catch (SimplePlayerException ex) {
                    setVolumeResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing setVolume");
                    oprot.writeMessageBegin(new TMessage("setVolume", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("setVolume", (byte)2, seqid));
                setVolumeResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("isMute")) {
                final IsMuteArgs isMuteArgs = new IsMuteArgs();
                isMuteArgs.read(iprot);
                iprot.readMessageEnd();
                IsMuteResult isMuteResult = new IsMuteResult();
                try {
                    isMuteResult.success = this.handler.isMute();
                    IsMuteResult.getIssetVector(isMuteResult)[0] = true;
                }
                catch (SimplePlayerException ex) {
                    isMuteResult.ue = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing isMute");
                    oprot.writeMessageBegin(new TMessage("isMute", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("isMute", (byte)2, seqid));
                isMuteResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("setMute")) {
                final SetMuteArgs setMuteArgs = new SetMuteArgs();
                setMuteArgs.read(iprot);
                iprot.readMessageEnd();
                SetMuteResult setMuteResult = new SetMuteResult();
                try {
                    this.handler.setMute(setMuteArgs.mute);
                }
                catch (SimplePlayerException ex) {
                    setMuteResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing setMute");
                    oprot.writeMessageBegin(new TMessage("setMute", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("setMute", (byte)2, seqid));
                setMuteResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("getPosition")) {
                final GetPositionArgs getPositionArgs = new GetPositionArgs();
                getPositionArgs.read(iprot);
                iprot.readMessageEnd();
                GetPositionResult getPositionResult = new GetPositionResult();
                try {
                    getPositionResult.position = this.handler.getPosition();
                    // The presence flag array is reached through getIssetBitfield here rather than
                    // getIssetVector; index 0 is still set only after a normal return.
                    GetPositionResult.getIssetBitfield(getPositionResult)[0] = true;
                }
                catch (SimplePlayerException ex) {
                    getPositionResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing getPosition");
                    oprot.writeMessageBegin(new TMessage("getPosition", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("getPosition", (byte)2, seqid));
                getPositionResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("getDuration")) {
                final GetDurationArgs getDurationArgs = new GetDurationArgs();
                getDurationArgs.read(iprot);
                iprot.readMessageEnd();
                GetDurationResult getDurationResult = new GetDurationResult();
                try {
                    getDurationResult.duration = this.handler.getDuration();
                    // Same pattern as getPosition: the duration is stored and flag 0 is set only
                    // if the handler returns normally.
                    GetDurationResult.getIssetBitfield(getDurationResult)[0] = true;
                }
                catch (SimplePlayerException ex) {
                    getDurationResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing getDuration");
                    oprot.writeMessageBegin(new TMessage("getDuration", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("getDuration", (byte)2, seqid));
                getDurationResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("getStatus")) {
                final GetStatusArgs getStatusArgs = new GetStatusArgs();
                getStatusArgs.read(iprot);
                iprot.readMessageEnd();
                GetStatusResult getStatusResult = new GetStatusResult();
                try {
                    // No isset flag is set in this branch; success is assigned directly from the
                    // handler's return.
                    getStatusResult.success = this.handler.getStatus();
                }
                catch (SimplePlayerException ex) {
                    getStatusResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing getStatus");
                    oprot.writeMessageBegin(new TMessage("getStatus", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("getStatus", (byte)2, seqid));
                getStatusResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("isMimeTypeSupported")) {
                final IsMimeTypeSupportedArgs isMimeTypeSupportedArgs = new IsMimeTypeSupportedArgs();
                isMimeTypeSupportedArgs.read(iprot);
                iprot.readMessageEnd();
                IsMimeTypeSupportedResult isMimeTypeSupportedResult = new IsMimeTypeSupportedResult();
                try {
                    // The MIME type decoded from the args goes straight to the handler, and the
                    // boolean answer is flagged present by isset index 0.
                    isMimeTypeSupportedResult.success = this.handler.isMimeTypeSupported(isMimeTypeSupportedArgs.mimeType);
                    IsMimeTypeSupportedResult.getIssetVector(isMimeTypeSupportedResult)[0] = true;
                }
                catch (SimplePlayerException ex) {
                    isMimeTypeSupportedResult.ue = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing isMimeTypeSupported");
                    oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte)2, seqid));
                isMimeTypeSupportedResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("pause")) {
                final PauseArgs pauseArgs = new PauseArgs();
                // pause, play and stop take no arguments, but their args structs are still read so
                // the request body is consumed up to its stop marker.
                pauseArgs.read(iprot);
                iprot.readMessageEnd();
                PauseResult pauseResult = new PauseResult();
                try {
                    this.handler.pause();
                }
                catch (SimplePlayerException ex) {
                    pauseResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing pause");
                    oprot.writeMessageBegin(new TMessage("pause", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("pause", (byte)2, seqid));
                pauseResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("play")) {
                final PlayArgs playArgs = new PlayArgs();
                playArgs.read(iprot);
                iprot.readMessageEnd();
                PlayResult playResult = new PlayResult();
                try {
                    this.handler.play();
                }
                catch (SimplePlayerException ex) {
                    playResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing play");
                    oprot.writeMessageBegin(new TMessage("play", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("play", (byte)2, seqid));
                playResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("stop")) {
                final StopArgs stopArgs = new StopArgs();
                stopArgs.read(iprot);
                iprot.readMessageEnd();
                StopResult stopResult = new StopResult();
                try {
                    this.handler.stop();
                }
                catch (SimplePlayerException ex) {
                    // Unlike pause and play, stop's result names its exception field ue; field
                    // names differ between result types, so check each struct before copying a
                    // branch.
                    stopResult.ue = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing stop");
                    oprot.writeMessageBegin(new TMessage("stop", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("stop", (byte)2, seqid));
                stopResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("seek")) {
                final SeekArgs seekArgs = new SeekArgs();
                seekArgs.read(iprot);
                iprot.readMessageEnd();
                SeekResult seekResult = new SeekResult();
                try {
                    // The seek mode and the target position in milliseconds both come from the
                    // decoded args and are forwarded in that order.
                    this.handler.seek(seekArgs.seekMode, seekArgs.positionMilliseconds);
                }
                catch (SimplePlayerException ex) {
                    seekResult.exception = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing seek");
                    oprot.writeMessageBegin(new TMessage("seek", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("seek", (byte)2, seqid));
                seekResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("setMediaSource")) {
                final SetMediaSourceArgs setMediaSourceArgs = new SetMediaSourceArgs();
                setMediaSourceArgs.read(iprot);
                iprot.readMessageEnd();
                SetMediaSourceResult setMediaSourceResult = new SetMediaSourceResult();
                try {
                    // All five values decoded by SetMediaSourceArgs are forwarded in wire-id
                    // order; strings missing from the request arrive as null and missing booleans
                    // as false, because read leaves absent fields at their defaults.
                    this.handler.setMediaSource(setMediaSourceArgs.source, setMediaSourceArgs.metadataJson, setMediaSourceArgs.autoPlay, setMediaSourceArgs.playInBg, setMediaSourceArgs.info);
                }
                catch (SimplePlayerException ex) {
                    // The declared error lands in SetMediaSourceResult.exception, which that
                    // struct writes under the wire name ue with id 1.
                    setMediaSourceResult.exception = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing setMediaSource");
                    oprot.writeMessageBegin(new TMessage("setMediaSource", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("setMediaSource", (byte)2, seqid));
                setMediaSourceResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("setPlayerStyle")) {
                final SetPlayerStyleArgs setPlayerStyleArgs = new SetPlayerStyleArgs();
                setPlayerStyleArgs.read(iprot);
                iprot.readMessageEnd();
                SetPlayerStyleResult setPlayerStyleResult = new SetPlayerStyleResult();
                try {
                    // The style JSON string is passed through unparsed; its content is not checked
                    // here.
                    this.handler.setPlayerStyle(setPlayerStyleArgs.styleJson);
                }
                catch (SimplePlayerException ex) {
                    setPlayerStyleResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing setPlayerStyle");
                    oprot.writeMessageBegin(new TMessage("setPlayerStyle", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("setPlayerStyle", (byte)2, seqid));
                setPlayerStyleResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("addStatusCallback")) {
                final AddStatusCallbackArgs addStatusCallbackArgs = new AddStatusCallbackArgs();
                addStatusCallbackArgs.read(iprot);
                iprot.readMessageEnd();
                // The result is empty, so a successful return is acknowledged with a reply holding
                // only a stop marker.
                final AddStatusCallbackResult addStatusCallbackResult = new AddStatusCallbackResult();
                // No inner try wraps this call: whatever the handler throws skips the reply
                // writing, only a TProtocolException is handled by the outer catch, and any other
                // exception leaves process.
                this.handler.addStatusCallback(addStatusCallbackArgs.callback);
                oprot.writeMessageBegin(new TMessage("addStatusCallback", (byte)2, seqid));
                addStatusCallbackResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("removeStatusCallback")) {
                final RemoveStatusCallbackArgs removeStatusCallbackArgs = new RemoveStatusCallbackArgs();
                removeStatusCallbackArgs.read(iprot);
                iprot.readMessageEnd();
                final RemoveStatusCallbackResult removeStatusCallbackResult = new RemoveStatusCallbackResult();
                // Same shape as addStatusCallback: the decoded callback goes to the handler
                // outside an inner try, and the reply is written only after it returns.
                this.handler.removeStatusCallback(removeStatusCallbackArgs.callback);
                oprot.writeMessageBegin(new TMessage("removeStatusCallback", (byte)2, seqid));
                removeStatusCallbackResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("setPositionUpdateInterval")) {
                final SetPositionUpdateIntervalArgs setPositionUpdateIntervalArgs = new SetPositionUpdateIntervalArgs();
                setPositionUpdateIntervalArgs.read(iprot);
                iprot.readMessageEnd();
                SetPositionUpdateIntervalResult setPositionUpdateIntervalResult = new SetPositionUpdateIntervalResult();
                try {
                    // The interval in milliseconds from the args is forwarded unchanged; no
                    // validation happens here.
                    this.handler.setPositionUpdateInterval(setPositionUpdateIntervalArgs.freqMs);
                }
                catch (SimplePlayerException ex) {
                    setPositionUpdateIntervalResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing setPositionUpdateInterval");
                    oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte)2, seqid));
                setPositionUpdateIntervalResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("sendCommand")) {
                final SendCommandArgs sendCommandArgs = new SendCommandArgs();
                sendCommandArgs.read(iprot);
                iprot.readMessageEnd();
                SendCommandResult sendCommandResult = new SendCommandResult();
                try {
                    // The decoded command is forwarded unchanged, and its declared error goes into
                    // the result's exception field.
                    this.handler.sendCommand(sendCommandArgs.command);
                }
                catch (SimplePlayerException ex) {
                    sendCommandResult.exception = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing sendCommand");
                    oprot.writeMessageBegin(new TMessage("sendCommand", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("sendCommand", (byte)2, seqid));
                sendCommandResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else if (msg.name.equals("getMediaInfo")) {
                final GetMediaInfoArgs getMediaInfoArgs = new GetMediaInfoArgs();
                getMediaInfoArgs.read(iprot);
                iprot.readMessageEnd();
                GetMediaInfoResult getMediaInfoResult = new GetMediaInfoResult();
                try {
                    // As with getStatus, no isset flag is set; the handler's return is stored
                    // directly in success.
                    getMediaInfoResult.success = this.handler.getMediaInfo();
                }
                catch (SimplePlayerException ex) {
                    getMediaInfoResult.error = ex;
                }
                catch (Throwable th) {
                    final TApplicationException appException = new TApplicationException(6, "Internal error processing getMediaInfo");
                    oprot.writeMessageBegin(new TMessage("getMediaInfo", (byte)3, seqid));
                    appException.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return false;
                }
                oprot.writeMessageBegin(new TMessage("getMediaInfo", (byte)2, seqid));
                getMediaInfoResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            else {
                // Type 12 skips the whole args struct of the unknown call, so the input stays
                // aligned on the next message.
                TProtocolUtil.skip(iprot, (byte)12);
                iprot.readMessageEnd();
                // Type 1 is Thrift's unknown-method code, and the offending name is echoed in the
                // message.
                final TApplicationException appException = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
                appException.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // Returns true, unlike the internal-error and protocol-error paths.
                return true;
            }
        }
        catch (TProtocolException protocolException) {
            // This catch covers a TProtocolException thrown anywhere in the outer try, whether
            // while decoding args or while writing a reply; the request is ended before answering.
            iprot.readMessageEnd();
            // Type 7 is the protocol-error code, and the exception's own message is sent as is.
            final TApplicationException appException = new TApplicationException(7, protocolException.getMessage());
            // The reply reuses the header's method name and seqid, even for a name that matched no
            // branch.
            oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, seqid));
            appException.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // Returns false to signal that the request was not processed cleanly.
            return false;
        }
    }
}
