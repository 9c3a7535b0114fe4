/*
 * Holds the reply of the getMediaInfo call: either a MediaInfo struct in field 0 or a
 * SimplePlayerException in field 1. Both are objects, so null marks absence and no isset flags are
 * kept. read builds each nested struct and lets it read itself. write sends at most one of the
 * two, with success preferred.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetMediaInfoResult
        implements Serializable {
    public static final TField successFieldDesc = new TField("success", (byte) 12, (short) 0);
    public static final TField ueFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException error;
    public MediaInfo success;

    public GetMediaInfoResult() {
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
                    // Both known fields are type 12 structs; a field with a mismatched type is
                    // skipped and leaves that member null.
                    if (field.type == 12) {
                        success = new MediaInfo();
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
        TStruct struct = new TStruct("getMediaInfo_result");
        tproto.writeStructBegin(struct);
        // If both members are non-null, only success goes out; if both are null, the reply carries
        // nothing but STOP.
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
