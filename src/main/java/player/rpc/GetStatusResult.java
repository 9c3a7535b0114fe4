/*
 * Holds the reply of the getStatus call: either a SimplePlayerStatus struct in field 0 or a
 * SimplePlayerException in field 1. Both members are objects, so null stands for absence. read
 * lets each nested struct parse itself, and write sends at most one of them, preferring success.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetStatusResult
        implements Serializable {
    public static final TField successFieldDesc = new TField("success", (byte) 12, (short) 0);
    public static final TField ueFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;
    public SimplePlayerStatus success;

    public GetStatusResult() {
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            if (field.type == 0)
                break;
            switch (field.id) {
                case 0: // '\0'
                    // Type 12 is a nested struct; a field 0 of another type is skipped and success
                    // stays null.
                    if (field.type == 12) {
                        success = new SimplePlayerStatus();
                        success.read(tproto);
                    } else {
                        TProtocolUtil.skip(tproto, field.type);
                    }
                    break;

                case 1: // '\001'
                    if (field.type == 12) {
                        error = new SimplePlayerException();
                        error.read(tproto);
                    } else {
                        TProtocolUtil.skip(tproto, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(tproto, field.type);
                    break;
            }
            tproto.readFieldEnd();
        } while (true);
        tproto.readStructEnd();
    }

    public void write(TProtocol tproto)
            throws TException {
        TStruct struct = new TStruct("getStatus_result");
        tproto.writeStructBegin(struct);
        // When both are non-null, only success is written; with neither, the reply holds only
        // STOP.
        if (success != null) {
            tproto.writeFieldBegin(successFieldDesc);
            success.write(tproto);
            tproto.writeFieldEnd();
        } else if (error != null) {
            tproto.writeFieldBegin(ueFieldDesc);
            error.write(tproto);
            tproto.writeFieldEnd();
        }
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }
}
