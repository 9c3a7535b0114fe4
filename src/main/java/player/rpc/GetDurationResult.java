/*
 * Holds the reply of the getDuration call: either an I64 duration in field 0 or a
 * SimplePlayerException in field 1. read fills in whichever fields arrive and records the
 * duration's presence in issetBitfield, because a primitive long cannot be null. write checks that
 * flag first and sends the duration; otherwise it sends the error if it is non-null; otherwise it
 * sends an empty struct holding only STOP.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDurationResult
        implements Serializable {
    public static final TField successFieldDesc = new TField("success", (byte) 10, (short) 0);
    public static final TField ueFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;
    public long duration;
    /**
     * Slot 0 becomes true once duration holds a received or assigned value; without it a default
     * duration of 0 looks the same as an unset one.
     */
    public boolean[] issetBitfield;

    public GetDurationResult() {
        issetBitfield = new boolean[1];
    }

    // Gives access to the flags that mark which primitive fields are set.
    public static boolean[] getIssetBitfield(GetDurationResult result) {
        return result.issetBitfield;
    }

    public void read(TProtocol tproto)
            throws TException {
        tproto.readStructBegin();
        do {
            TField field = tproto.readFieldBegin();
            // Type 0 is STOP, the end of the field list.
            if (field.type == 0)
                break;
            switch (field.id) {
                case 0: // '\0'
                    // Type 10 is Thrift I64; a field 0 of any other type is skipped rather than
                    // misread, and the flag stays false.
                    if (field.type == 10) {
                        duration = tproto.readI64();
                        issetBitfield[0] = true;
                    } else {
                        TProtocolUtil.skip(tproto, field.type);
                    }
                    break;

                case 1: // '\001'
                    // Type 12 is a nested struct, so a fresh exception object reads its own fields
                    // from the same protocol before this loop goes on.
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
        TStruct struct = new TStruct("getDuration_result");
        tproto.writeStructBegin(struct);
        // The duration takes priority: when the flag is set, error is not written even if it is
        // non-null.
        if (this.issetBitfield[0]) {
            tproto.writeFieldBegin(successFieldDesc);
            tproto.writeI64(duration);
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
