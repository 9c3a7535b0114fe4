/*
 * Holds the reply of setMute, which returns no value: its only field is an optional
 * SimplePlayerException at id 1. read builds that exception when a struct arrives in field 1 and
 * skips everything else. write sends it only when it is non-null, so a successful reply is an
 * empty struct holding just STOP.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMuteResult
        implements Serializable {
    public static final TField ueFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;

    public SetMuteResult() {
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            if (field.type == 0)
                break;
            switch (field.id) {
                case 1: // '\001'
                    // Type 12 is a struct; a field 1 of another type is skipped and error stays
                    // null.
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
        TStruct struct = new TStruct("setMute_result");
        tproto.writeStructBegin(struct);
        // A null error means success, and then no field is written at all.
        if (error != null) {
            tproto.writeFieldBegin(ueFieldDesc);
            error.write(tproto);
            tproto.writeFieldEnd();
        }
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }
}
