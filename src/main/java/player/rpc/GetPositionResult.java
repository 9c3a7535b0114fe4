/*
 * Holds the reply of the getPosition call: either an I64 position in field 0 or a
 * SimplePlayerException in field 1. read stores whichever arrives and sets issetBitfield[0] when
 * the position is read, since a long of 0 cannot show by itself whether it was received. write
 * sends the position when that flag is set, otherwise the error if it is non-null, otherwise an
 * empty struct.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetPositionResult
        implements Serializable {
    public static final TField successFieldDesc = new TField("success", (byte) 10, (short) 0);
    public static final TField ueFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;
    public long position;
    /**
     * Slot 0 marks whether position holds a real value; it is false after the no-argument
     * constructor.
     */
    public boolean[] issetBitfield;

    public GetPositionResult() {
        issetBitfield = new boolean[1];
    }

    // Gives access to the flags that mark which primitive fields are set.
    public static boolean[] getIssetBitfield(GetPositionResult result) {
        return result.issetBitfield;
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
                    // Type 10 is I64; any other type in field 0 is skipped and leaves the flag
                    // false.
                    if (field.type == 10) {
                        position = tproto.readI64();
                        issetBitfield[0] = true;
                    } else {
                        TProtocolUtil.skip(tproto, field.type);
                    }
                    break;

                case 1: // '\001'
                    // Type 12 is a struct, read by a new exception instance from the same
                    // protocol.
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
        TStruct struct = new TStruct("getPosition_result");
        tproto.writeStructBegin(struct);
        // When the flag is set, the position is written and error is ignored even if it is
        // present.
        if (this.issetBitfield[0]) {
            tproto.writeFieldBegin(successFieldDesc);
            tproto.writeI64(position);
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
