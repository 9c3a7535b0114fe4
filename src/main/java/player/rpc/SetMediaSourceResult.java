/*
 * Carries the outcome of setMediaSource, which returns no value; its only field is the declared
 * SimplePlayerException, sent with id 1. The processor sets exception when the handler throws it.
 * write omits the field when it is null, so a successful call encodes as an empty struct, and read
 * leaves exception null unless field 1 arrives as a struct.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMediaSourceResult implements Serializable {
    public static final TField EXCEPTION_FIELD_DESC;
    public SimplePlayerException exception;
    
    static {
        // The Java field is named exception, but the wire name stays ue.
        EXCEPTION_FIELD_DESC = new TField("ue", (byte)12, (short)1);
    }
    
    public SetMediaSourceResult() {
    }
    
    public void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField fieldBegin = tProtocol.readFieldBegin();
            if (fieldBegin.type == 0) {
                break;
            }
            // Any other id, or id 1 with a non-struct type, is skipped by its type.
            if (fieldBegin.id != 1) {
                TProtocolUtil.skip(tProtocol, fieldBegin.type);
            }
            else if (fieldBegin.type == 12) {
                (this.exception = new SimplePlayerException()).read(tProtocol);
            }
            else {
                TProtocolUtil.skip(tProtocol, fieldBegin.type);
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
    
    public void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("setMediaSource_result"));
        if (this.exception != null) {
            tProtocol.writeFieldBegin(SetMediaSourceResult.EXCEPTION_FIELD_DESC);
            this.exception.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
