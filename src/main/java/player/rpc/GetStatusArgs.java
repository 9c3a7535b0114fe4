/*
 * Carries the empty argument struct of the getStatus call. read skips each field until STOP, and
 * write sends the struct frame with only a STOP field.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetStatusArgs
        implements Serializable {
    public GetStatusArgs() {
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            // Type 0 is STOP; skipping the rest keeps the reader positioned correctly.
            if (field.type == 0)
                break;
            TProtocolUtil.skip(tproto, field.type);
            tproto.readFieldEnd();
        } while (true);
        tproto.readStructEnd();
    }

    public void write(TProtocol tproto)
            throws TException {
        TStruct struct = new TStruct("getStatus_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }
}
