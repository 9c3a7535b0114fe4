/*
 * Carries the outcome of a pause call as a Thrift struct named pause_result. Its only field, id 1
 * of struct type, holds a SimplePlayerException when the call failed. read walks the fields until
 * the stop marker and fills error. write emits that field only when error is non-null, so a
 * successful result serializes as an empty struct.
 */
package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PauseResult
implements Serializable {
    /**
     * Type 12 is Thrift's struct type, and id 1 is the id that read matches in its switch.
     */
    public static final TField PAUSE_RESULT_FIELD = new TField("ue", (byte)12, (short)1);
    public SimplePlayerException error;

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            // Type 0 is the stop field that ends the struct. Fields with any other id, or id 1
            // with a non-struct type, are skipped, so fields read doesn't know cannot break
            // decoding.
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
        tProtocol.writeStructBegin(new TStruct("pause_result"));
        if (this.error != null) {
            tProtocol.writeFieldBegin(PAUSE_RESULT_FIELD);
            this.error.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
