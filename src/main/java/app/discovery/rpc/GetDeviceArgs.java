/*
 * Carries the uuid argument of a getDevice call as a Thrift struct with a single string field, ID
 * 1. read takes the value from the stream and skips every other field, while write emits it only
 * when non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceArgs implements Serializable {
    public String uuid;

    public static final TField UUID_FIELD_DESC = new TField("uuid", TType.STRING, (short)1);

    public GetDeviceArgs() {
    }

    public GetDeviceArgs(String uuid) {
        this();
        this.uuid = uuid;
    }

    /**
     * Decoding stops at the stop marker. An ID-1 field of any type other than STRING is skipped,
     * leaving uuid unchanged.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
              break;
            }
            switch (field.id)
            {
                case 1: // UUID
                    if (field.type == TType.STRING) {
                        this.uuid = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {

        oprot.writeStructBegin(new TStruct("getDevice_args"));

        // Omitting a null uuid means a round trip through write and read keeps it null.
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
