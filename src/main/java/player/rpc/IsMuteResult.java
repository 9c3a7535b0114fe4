/*
 * Carries the reply to an isMute call as either a boolean mute state or an exception struct, and
 * read and write translate it through a Thrift protocol. Because success is a primitive, element 0
 * of the isset vector records whether a value was actually received or assigned. write sends
 * success when that flag is set and sends the exception only otherwise.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class IsMuteResult implements Serializable {
    public static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 2, (short) 0);
    public static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException ue;
    // Element 0 records whether success has been set.
    public boolean[] __isset_vector = new boolean[1];
    public boolean success;

    /**
     * Hands out the same array the instance uses, so flags set through it change what write emits.
     */
    public static boolean[] getIssetVector(IsMuteResult isMuteResult) {
        return isMuteResult.__isset_vector;
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            if (_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }
            switch (_field.id) {
                case 0:
                    // A BOOL (2) is required here; a field with a mismatched type is skipped,
                    // leaving success false and unflagged.
                    if (_field.type != 2) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.success = _iprot.readBool();
                        this.__isset_vector[0] = true;
                        _iprot.readFieldEnd();
                    }
                    break;
                case 1:
                    if (_field.type != 12) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        // Replaces any earlier ue with a new instance that parses the nested
                        // STRUCT (12) itself.
                        this.ue = new SimplePlayerException();
                        this.ue.read(_iprot);
                        _iprot.readFieldEnd();
                    }
                    break;
                // Unrecognized ids are skipped, so added fields do not break parsing.
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    _iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("isMute_result"));
        if (this.__isset_vector[0]) {
            _oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            _oprot.writeBool(this.success);
            _oprot.writeFieldEnd();
        } else if (this.ue != null) {
            _oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(_oprot);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
