package player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Result of seek: only the optional player exception.
 */
public final class SeekResult implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("seek_result");
    public static final TField EXCEPTION_FIELD_DESC = new TField("exception", TType.STRUCT, (short) 1);
    public SimplePlayerException exception;

    public SeekResult() {
    }

    public SeekResult(SimplePlayerException exception) {
        this();
        this.exception = exception;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRUCT) {
                        this.exception = new SimplePlayerException();
                        this.exception.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.exception != null) {
            oprot.writeFieldBegin(EXCEPTION_FIELD_DESC);
            this.exception.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
