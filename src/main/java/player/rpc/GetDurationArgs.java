/*
 * Carries the empty argument struct of the getDuration call. read walks the incoming struct and
 * discards every field until the STOP marker, and write sends only the struct frame with a STOP
 * field, so no values travel either way.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDurationArgs
        implements Serializable {
    public GetDurationArgs() {
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            // Type code 0 is Thrift's STOP marker, which ends the field list; every other field is
            // skipped whole so the reader stays aligned on input it does not expect.
            if (field.type == 0)
                break;
            TProtocolUtil.skip(tproto, field.type);
            tproto.readFieldEnd();
        } while (true);
        tproto.readStructEnd();
    }

    public void write(TProtocol tproto)
            throws TException {
        TStruct struct = new TStruct("getDuration_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }
}
