package app.discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of deregisterUserListener.
 */
public final class DeregisterUserListenerArgs implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("deregisterUserListener_args");
    public static final TField LISTENER_FIELD_DESC = new TField("listener", TType.STRUCT, (short) 1);
    public DeviceCallback listener;

    public DeregisterUserListenerArgs() {
    }

    public DeregisterUserListenerArgs(DeviceCallback listener) {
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
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
