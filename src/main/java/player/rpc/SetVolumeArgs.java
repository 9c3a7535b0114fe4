/*
 * Carries the double argument volume of setVolume as field 1 (Thrift type 4, DOUBLE). The
 * one-argument constructor and read set the value together with issetBitfield[0]. write always
 * sends the field regardless of the flag, so a no-argument instance sends 0.0.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetVolumeArgs
        implements Serializable {
    public static final TField volumeFieldDesc = new TField("volume", (byte) 4, (short) 1);
    public double volume;
    /**
     * Slot 0 records whether volume was supplied, because 0.0 is also the default.
     */
    public boolean[] issetBitfield;

    public SetVolumeArgs() {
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
                    // Type 4 is DOUBLE; a field 1 of another type is skipped and volume and its
                    // flag stay as they were.
                    if (field.type == 4) {
                        volume = tproto.readDouble();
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
        TStruct struct = new TStruct("setVolume_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldBegin(volumeFieldDesc);
        tproto.writeDouble(volume);
        tproto.writeFieldEnd();
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }

    /**
     * Stores the volume and marks it present at once.
     */
    public SetVolumeArgs(double volume1) {
        issetBitfield = new boolean[1];
        volume = volume1;
        issetBitfield[0] = true;
    }
}
