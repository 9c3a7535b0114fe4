/*
 * Holds a DeviceServices value in field 0, the slot Thrift uses for a call's return value, and
 * converts it to and from a Thrift protocol. read fills services from field 0 only when that field
 * is a struct and skips everything else. write emits it under the struct name
 * getDeviceServicesBySid_result and leaves the field out when services is null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class BaseTaskParam implements Serializable {

    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short) 0);

    /**
     * Stays null until read sees a struct-typed field 0 or a caller assigns it. A null value is
     * written as a struct with no fields.
     */
    public DeviceServices services;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 0:
                    if (field.type == TType.STRUCT) {
                        this.services = new DeviceServices();
                        this.services.read(iprot);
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
        TStruct struct = new TStruct("getDeviceServicesBySid_result");
        oprot.writeStructBegin(struct);

        if (this.services != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.services.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
