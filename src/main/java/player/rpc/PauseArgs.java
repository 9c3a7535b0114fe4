/*
 * Represents the pause call's empty argument struct. write sends only a STOP marker in a struct
 * named pause_args, and read discards each incoming field until STOP, so any extra fields are
 * consumed from the stream.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PauseArgs implements Serializable {
    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            byte type = _iprot.readFieldBegin().type;
            if (type == 0) {
                _iprot.readStructEnd();
                return;
            } else {
                // Skipping consumes the field's value, so the next readFieldBegin lands on a field
                // header.
                TProtocolUtil.skip(_iprot, type);
                _iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("pause_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
