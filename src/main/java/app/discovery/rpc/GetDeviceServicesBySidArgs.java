/*
 * Wraps the string sid argument of the getDeviceServicesBySid call and serialises it with Apache
 * Thrift. read takes field 1 only when it is a string and skips other fields and types, so unknown
 * fields from a peer do not break decoding. write sends field 1 only when sid is non-null, then
 * the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceServicesBySidArgs implements Serializable {

    public static final TField SID_FIELD_DESC = new TField("sid", TType.STRING, (short) 1);

    public String sid;

    public GetDeviceServicesBySidArgs() {
    }

    public GetDeviceServicesBySidArgs(
            String sid) {
        this();
        this.sid = sid;
    }


    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        this.sid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getDeviceServicesBySid_args");
        oprot.writeStructBegin(struct);

        // A null sid is not encoded at all, so the receiving read sees no field 1 and its sid
        // stays null.
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
