/*
 * Encodes the empty reply of addStatusCallback. write emits only the stop marker, and read
 * consumes and discards every field up to the stop marker, so extra fields from a peer are
 * tolerated.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackResult implements Serializable {
    
    public void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final byte type = tProtocol.readFieldBegin().type;
            if (type == 0) {
                break;
            }
            // Skipping by type consumes the whole value, nested structs included.
            TProtocolUtil.skip(tProtocol, type);
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
    
    public void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("addStatusCallback_result"));
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
