/*
 * Server side of the status callback. process reads one message; for onStatusChanged it decodes
 * StatusChangedArgs, calls the handler with its three fields and writes nothing back. Any other
 * method name is skipped and answered with an exception message. A TProtocolException raised while
 * decoding or in the handler is answered the same way and makes process return false.
 */
package player.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class StatusProcessor<I extends StatusListener>
implements TProcessor {
    public StatusListener handler;

    public StatusProcessor(StatusListener statusListener) {
        this.handler = statusListener;
    }

    @Override
    public boolean process(TProtocol tProtocol, TProtocol tProtocol2) throws TException {
        TMessage tMessage = tProtocol.readMessageBegin();
        int n = tMessage.seqid;
        try {
            if (tMessage.name.equals("onStatusChanged")) {
                StatusChangedArgs statusChangedArgs = new StatusChangedArgs();
                statusChangedArgs.read(tProtocol);
                tProtocol.readMessageEnd();
                this.handler.onStatusChanged(statusChangedArgs.deviceUuid, statusChangedArgs.status, statusChangedArgs.position);
            } else {
                // Skipping the body as a struct drains the unknown call's arguments, so the input
                // stays aligned for the next message.
                TProtocolUtil.skip(tProtocol, (byte)12);
                tProtocol.readMessageEnd();
                TApplicationException tApplicationException = new TApplicationException(1, "Invalid method name: '" + tMessage.name + "'");
                // Reply type 3 is Thrift's exception message, carrying an unknown-method error
                // (code 1) under the caller's sequence id.
                tMessage = new TMessage(tMessage.name, (byte)3, tMessage.seqid);
                tProtocol2.writeMessageBegin(tMessage);
                tApplicationException.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
            }
            return true;
        }
        catch (TProtocolException tProtocolException) {
            tProtocol.readMessageEnd();
            // Code 7 is Thrift's protocol error, and the saved seqid n ties this reply to the
            // failed call.
            TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
            TMessage errorMessage = new TMessage(tMessage.name, (byte)3, n);
            tProtocol2.writeMessageBegin(errorMessage);
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return false;
        }
    }
}
