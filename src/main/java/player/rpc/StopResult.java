/*
 * Holds the reply to a stop call, which carries no return value and only an optional exception
 * struct as field 1, and moves it to and from a Thrift protocol. A null ue is written as an empty
 * struct, and an empty struct reads back as a null ue on a new instance.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class StopResult implements Serializable {
    public static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException ue;

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            if (_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }
            switch (_field.id) {
                case 1:
                    // Only a STRUCT (12) at id 1 is parsed as the exception, and anything else is
                    // skipped.
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.ue = new SimplePlayerException();
                        this.ue.read(_iprot);
                        _iprot.readFieldEnd();
                    }
                    break;
                // Other ids are skipped and ignored.
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    _iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("stop_result"));
        // A null ue writes no field, leaving just the STOP marker.
        if (this.ue != null) {
            _oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(_oprot);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
