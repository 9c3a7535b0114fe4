/*
 * Carries the single argument of an addStatusCallback call, a DeviceCallback struct, to and from a
 * Thrift protocol. The processor creates a blank instance, fills callback through read, and passes
 * callback to the handler. write emits the same layout that read accepts.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import app.discovery.rpc.DeviceCallback;

public final class AddStatusCallbackArgs implements Serializable {
    /**
     * Wire descriptor: name cb, Thrift type 12 (struct), field id 1.
     */
    public static final TField CB_FIELD_DESC;
    public DeviceCallback callback;
    
    static {
        CB_FIELD_DESC = new TField("cb", (byte)12, (short)1);
    }
    
    public AddStatusCallbackArgs() {
    }
    
    public AddStatusCallbackArgs(final DeviceCallback callback) {
        this.callback = callback;
    }
    
    public void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField fieldBegin = tProtocol.readFieldBegin();
            // Type 0 is the stop marker that ends the struct's field list.
            if (fieldBegin.type == 0) {
                break;
            }
            // Any other id, or id 1 arriving with a non-struct type, is skipped by its type so the
            // stream stays aligned and callback stays null.
            if (fieldBegin.id != 1) {
                TProtocolUtil.skip(tProtocol, fieldBegin.type);
            }
            else if (fieldBegin.type == 12) {
                (this.callback = new DeviceCallback()).read(tProtocol);
            }
            else {
                TProtocolUtil.skip(tProtocol, fieldBegin.type);
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
    
    public void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("addStatusCallback_args"));
        // A null callback is left out entirely, so reading the struct back yields null rather than
        // an empty callback.
        if (this.callback != null) {
            tProtocol.writeFieldBegin(AddStatusCallbackArgs.CB_FIELD_DESC);
            this.callback.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
