/*
 * Empty reply struct for removeStatusCallback. write sends removeStatusCallback_result with only a
 * stop marker, and read skips every incoming field until type 0, so the struct signals completion
 * and carries no data.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoveStatusCallbackResult
implements Serializable {
    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            // Skipping by the declared type lets any field, even a nested struct, be consumed
            // without knowing its layout.
            TProtocolUtil.skip(tProtocol, tField.type);
            tProtocol.readFieldEnd();
        } while (true);
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("removeStatusCallback_result"));
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
