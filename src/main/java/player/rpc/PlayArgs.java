/*
 * Empty Thrift argument struct for the play call. write emits play_args with only a stop marker.
 * read consumes and discards every field up to the stop marker, so any extra fields a peer sends
 * are tolerated.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PlayArgs
implements Serializable {
    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            TProtocolUtil.skip(tProtocol, tField.type);
            tProtocol.readFieldEnd();
        } while (true);
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("play_args"));
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
