/*
 * Carries the empty argument struct of the getMediaInfo call. read consumes a struct by skipping
 * each field until STOP, and write sends the struct frame with only a STOP field, so the call
 * carries no parameters.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetMediaInfoArgs
        implements Serializable {
    public GetMediaInfoArgs() {
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            // Type 0 is STOP; skipping all other fields keeps the protocol position correct
            // whatever the peer sends.
            if (field.type == 0)
                break;
            TProtocolUtil.skip(tproto, field.type);
            tproto.readFieldEnd();
        } while (true);
        tproto.readStructEnd();
    }

    public void write(TProtocol tproto)
            throws TException {
        TStruct struct = new TStruct("getMediaInfo_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }
}
