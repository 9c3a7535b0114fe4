/*
 * Holds the reply of getDeviceServices, a single DeviceServices struct in field 0, and moves it
 * over a Thrift protocol. When field 0 arrives as a struct, read creates a fresh DeviceServices
 * and lets it read its own fields, and it skips every other field. write calls that struct's write
 * between the field header and end, and emits no field when success is null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceServicesResult  implements Serializable {
public DeviceServices success;


/**
 * Id 0 is the return slot, matching case 0 in read.
 */
public static final TField successField = new TField("success", TType.STRUCT, (short) 0);

public void read(TProtocol iprot)
        throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
            break;
        }
        switch (field.id) {
            case 0: // success
                if (field.type == TType.STRUCT) {
                    this.success = new DeviceServices();
                    this.success.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getDeviceServices_result"));

    if (this.success != null) {
        oprot.writeFieldBegin(successField);
        this.success.write(oprot);
        oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
