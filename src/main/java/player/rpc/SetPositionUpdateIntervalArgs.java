/*
 * Carries the single I64 argument freqMs of setPositionUpdateInterval as field 1 (type 10). The
 * one-argument constructor and read both set the value and mark issetBitfield[0]. write always
 * sends field 1 without checking that flag, so an object built with the no-argument constructor
 * sends 0.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetPositionUpdateIntervalArgs
        implements Serializable {
    public static final TField freqMsFieldDesc = new TField("freqMs", (byte) 10, (short) 1);
    public long freqMs;
    /**
     * Slot 0 shows whether freqMs was supplied, since 0 is also the default for an unset long.
     */
    public boolean[] issetBitfield;

    public SetPositionUpdateIntervalArgs() {
        issetBitfield = new boolean[1];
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
                    // Type 10 is I64; a field 1 of another type is skipped and leaves freqMs and
                    // its flag untouched.
                    if (field.type == 10) {
                        freqMs = tproto.readI64();
                        issetBitfield[0] = true;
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
        TStruct struct = new TStruct("setPositionUpdateInterval_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldBegin(freqMsFieldDesc);
        tproto.writeI64(freqMs);
        tproto.writeFieldEnd();
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }

    /**
     * Assigns freqMs and marks it present in one step.
     */
    public SetPositionUpdateIntervalArgs(long freqMs1) {
        issetBitfield = new boolean[1];
        freqMs = freqMs1;
        issetBitfield[0] = true;
    }
}
