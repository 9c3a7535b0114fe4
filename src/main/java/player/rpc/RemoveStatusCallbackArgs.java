/*
 * Argument struct removeStatusCallback_args carrying one DeviceCallback under field id 1. The
 * one-argument constructor fills callback for sending, and the empty constructor is used before
 * decoding. read replaces callback with a freshly read DeviceCallback when id 1 arrives as a
 * struct. write omits the field when callback is null and always closes with a stop marker.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import app.discovery.rpc.DeviceCallback;

public final class RemoveStatusCallbackArgs
implements Serializable {
    public static final TField CB_FIELD = new TField("cb", (byte)12, (short)1);
    public DeviceCallback callback;

    public RemoveStatusCallbackArgs() {
    }

    public RemoveStatusCallbackArgs(DeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            // Type 0 marks the end of the fields. A struct lacking field 1 returns with callback
            // unchanged, which is null if the no-argument constructor was used.
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (tField.id) {
                default: {
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                case 1: {
                    if (tField.type == 12) {
                        this.callback = new DeviceCallback();
                        this.callback.read(tProtocol);
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                }
            }
            tProtocol.readFieldEnd();
        } while (true);
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("removeStatusCallback_args"));
        if (this.callback != null) {
            tProtocol.writeFieldBegin(CB_FIELD);
            this.callback.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
