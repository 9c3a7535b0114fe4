/*
 * Client side of the status callback. onStatusChanged frames a call message named onStatusChanged
 * with an increasing sequence id, writes StatusChangedArgs, ends the message and flushes the
 * output transport. It never reads a reply from inputProtocol. The nested factory builds clients
 * over either one shared protocol or separate input and output protocols.
 */
package player.rpc;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

public class StatusClient
implements TServiceClient,
StatusListener {
    public int sequenceId;
    public TProtocol inputProtocol;
    public TProtocol outputProtocol;

    public StatusClient(TProtocol tProtocol, TProtocol tProtocol2) {
        this.inputProtocol = tProtocol;
        this.outputProtocol = tProtocol2;
    }

    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    @Override
    public void onStatusChanged(String object, SimplePlayerStatus simplePlayerStatus, long l) throws TException {
        TProtocol tProtocol = this.outputProtocol;
        // Message type 1 is a Thrift call. The pre-increment makes the first id 1, and each later
        // call adds one.
        TMessage tMessage = new TMessage("onStatusChanged", (byte)1, ++this.sequenceId);
        tProtocol.writeMessageBegin(tMessage);
        new StatusChangedArgs(object, simplePlayerStatus, l).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
    }

    public static class StatusClientFactory
    implements TServiceClientFactory<StatusClient> {
        @Override
        public StatusClient getClient(TProtocol tProtocol) {
            return new StatusClient(tProtocol, tProtocol);
        }

        @Override
        public StatusClient getClient(TProtocol tProtocol, TProtocol tProtocol2) {
            return new StatusClient(tProtocol, tProtocol2);
        }
    }
}
