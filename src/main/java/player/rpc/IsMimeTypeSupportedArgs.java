/*
 * Carries the single string argument of an isMimeTypeSupported call and serializes it as field 1
 * of a Thrift struct. read accepts the value only when it arrives as a STRING, and write leaves it
 * out when it is null.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class IsMimeTypeSupportedArgs implements Serializable {
    public static final TField MIME_TYPE_FIELD_DESC = new TField("mimeType", (byte) 11, (short) 1);
    public String mimeType;

    public IsMimeTypeSupportedArgs() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            // Reading loops until the STOP field (type 0); fields with other ids, or field 1 with
            // a non-STRING type (11), are skipped and leave mimeType unchanged.
            if (_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }
            switch (_field.id) {
                case 1:
                    if (_field.type != 11) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.mimeType = _iprot.readString();
                        _iprot.readFieldEnd();
                    }
                    break;
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    _iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("isMimeTypeSupported_args"));
        // A null mimeType produces a struct with no fields, which read on a new instance turns
        // back into a null mimeType.
        if (this.mimeType != null) {
            _oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
            _oprot.writeString(this.mimeType);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    public IsMimeTypeSupportedArgs(String mimeType) {
        this.mimeType = mimeType;
    }
}
