/*
 * Carries the single boolean argument of setMute as field 1 (Thrift type 2, BOOL). The
 * one-argument constructor sets the value and marks it present. read does the same when a field 1
 * of type BOOL arrives. write always sends field 1 without consulting issetBitfield, so an object
 * built with the no-argument constructor sends false.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMuteArgs
        implements Serializable {
    public static final TField muteFieldDesc = new TField("mute", (byte) 2, (short) 1);
    public boolean mute;
    /**
     * Slot 0 records whether mute was supplied, because a false value alone cannot show that.
     */
    public boolean[] issetBitfield;

    public SetMuteArgs() {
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
                    // Type 2 is BOOL; any other type in field 1 is skipped, leaving mute and its
                    // flag unchanged.
                    if (field.type == 2) {
                        mute = tproto.readBool();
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
        TStruct struct = new TStruct("setMute_args");
        tproto.writeStructBegin(struct);
        tproto.writeFieldBegin(muteFieldDesc);
        tproto.writeBool(mute);
        tproto.writeFieldEnd();
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }

    /**
     * Sets the value and its presence flag together, so the object counts as complete at once.
     */
    public SetMuteArgs(boolean mute1) {
        issetBitfield = new boolean[1];
        mute = mute1;
        issetBitfield[0] = true;
    }
}
