/*
 * Result struct play_result for the play call, holding at most one field: a SimplePlayerException
 * under id 1 when play failed. read decodes fields until the stop type 0 and keeps only a
 * struct-typed id 1. write sends error only when it is non-null, so a null error yields an empty
 * struct.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PlayResult
implements Serializable {
    public static final TField UE_FIELD = new TField("ue", (byte)12, (short)1);
    public SimplePlayerException error;

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (tField.id) {
                default: {
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                case 1: {
                    // An id-1 field of any other type is skipped rather than rejected, which
                    // leaves error null.
                    if (tField.type == 12) {
                        this.error = new SimplePlayerException();
                        this.error.read(tProtocol);
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                }
            }
            tProtocol.readFieldEnd();
        } while (true);
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("play_result"));
        // Leaving the field out when error is null means a reader decoding this struct also leaves
        // its own error null.
        if (this.error != null) {
            tProtocol.writeFieldBegin(UE_FIELD);
            this.error.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
