/*
 * Wraps a single DeviceCallback as Thrift field 1 of a struct named removeRegistrarListener_args.
 * When field 1 arrives as a struct, read creates a fresh DeviceCallback and lets it read its own
 * nested struct, skipping all other fields. write delegates to the listener's write and omits the
 * field when listener is null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RemoveRegistrarListenerArgs
        implements Serializable {
    public RemoveRegistrarListenerArgs() {
    }

    public void read(TProtocol iprot)
            throws TException {
        TField __field;
        iprot.readStructBegin();
        do {
            __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP) {
                break;
            }
            switch (__field.id) {
                case 1: // LISTENER
                    if (__field.type == TType.STRUCT) {
                        // A new object is built for each read, so a previously held listener is
                        // replaced, not updated.
                        listener = new DeviceCallback();
                        listener.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        } while (true);
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("removeRegistrarListener_args");
        oprot.writeStructBegin(struct);
        // Without a listener the struct is just a STOP marker, which reads back with listener
        // null.
        if (listener != null) {
            oprot.writeFieldBegin(listenerField);
            listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public RemoveRegistrarListenerArgs(DeviceCallback cb) {
        listener = cb;
    }

    public DeviceCallback listener;
    /**
     * Type code 12 is Thrift's STRUCT, matching the check in read.
     */
    public static final TField listenerField = new TField("listener", (byte) 12, (short) 1);
}
