/*
 * Carries the single argument of the addRegistrarListener call, a DeviceCallback in field 1, and
 * moves it to and from an Apache Thrift protocol. read rebuilds the listener from the incoming
 * fields and skips any field it does not recognise. write emits the listener only when it is set,
 * so a null listener travels as a struct with no fields.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class AddRegistrarListenerArgs implements Serializable {

    /**
     * Field descriptor used by write. Its id 1 and type STRUCT must match what read's switch
     * expects, or a peer's value is skipped as unknown.
     */
    public static final TField LISTENER_FIELD_DESC = new TField("listener", TType.STRUCT, (short) 1);

    public DeviceCallback listener;

    public AddRegistrarListenerArgs() {
    }

    public AddRegistrarListenerArgs(
            DeviceCallback listener) {
        this();
        this.listener = listener;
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
                    // A field 1 that arrives with a type other than STRUCT is skipped, which
                    // leaves listener null on a freshly built object.
                    if (field.type == TType.STRUCT) {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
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
        TStruct struct = new TStruct("addRegistrarListener_args");
        oprot.writeStructBegin(struct);

        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
