/*
 * Carries the one string argument styleJson of setPlayerStyle as field 1 (type 11, STRING). As an
 * object it needs no isset flag: null means absent, and write then leaves the field out, so the
 * peer sees an empty struct. read assigns the string only when field 1 has type 11.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetPlayerStyleArgs
        implements Serializable {
    public static final TField styleJsonFieldDesc = new TField("styleJson", (byte) 11, (short) 1);
    public String styleJson;

    public SetPlayerStyleArgs() {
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
                    // Type 11 is STRING; a mismatched type is skipped and leaves styleJson null.
                    if (field.type == 11) {
                        styleJson = tproto.readString();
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
        TStruct struct = new TStruct("setPlayerStyle_args");
        tproto.writeStructBegin(struct);
        // A null styleJson is not written, so the struct then holds only STOP.
        if (styleJson != null) {
            tproto.writeFieldBegin(styleJsonFieldDesc);
            tproto.writeString(styleJson);
            tproto.writeFieldEnd();
        }
        tproto.writeFieldStop();
        tproto.writeStructEnd();
    }

    public SetPlayerStyleArgs(String styleJson1) {
        styleJson = styleJson1;
    }
}
