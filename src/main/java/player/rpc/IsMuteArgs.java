/*
 * Represents the empty argument list of an isMute call. write emits a struct holding only the STOP
 * marker, and read consumes and skips every field until STOP, so unexpected fields cannot
 * desynchronize the stream.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class IsMuteArgs implements Serializable {
    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            byte type = _iprot.readFieldBegin().type;
            if (type == 0) {
                _iprot.readStructEnd();
                return;
            } else {
                // Every field is discarded because the struct defines none.
                TProtocolUtil.skip(_iprot, type);
                _iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("isMute_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
