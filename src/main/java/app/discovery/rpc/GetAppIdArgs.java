/*
 * Carries one optional string, sid, as Thrift field 1 of a struct named getAppId_args. read fills
 * sid from field 1 when it is a string and skips every other field until STOP. write omits the
 * field entirely when sid is null, so a null sid reads back as null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAppIdArgs
        implements Serializable {
    public GetAppIdArgs() {
    }

    public void read(TProtocol prot) throws TException {
        prot.readStructBegin();

        do {
            TField field = prot.readFieldBegin();

            // Type 0 is TType.STOP, which ends the field list.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1: // SID
                    if (field.type == TType.STRING) {
                        sid = prot.readString();
                    } else {
                        TProtocolUtil.skip(prot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(prot, field.type);
                    break;
            }

            prot.readFieldEnd();
        } while (true);

        prot.readStructEnd();
    }

    public void write(TProtocol prot) throws TException {
        TStruct struct = new TStruct("getAppId_args");

        prot.writeStructBegin(struct);
        if (sid != null) {
            prot.writeFieldBegin(sidField);
            prot.writeString(sid);
            prot.writeFieldEnd();
        }
        prot.writeFieldStop();
        prot.writeStructEnd();
    }

    /**
     * Either constructor leaves sid as the only state; the no-argument one is what read starts
     * from.
     */
    public GetAppIdArgs(String s) {
        sid = s;
    }

    public String sid;
    /**
     * Type code 11 is Thrift's STRING.
     */
    public static final TField sidField = new TField("sid", (byte) 11, (short) 1);
}
