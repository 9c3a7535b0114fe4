/*
 * Carries the consumer id string sent with the consumer-init call and converts it to and from
 * Apache Thrift. The wire field is named id with number 1, while the Java field is consumerId.
 * read fills consumerId only when field 1 arrives as a string and skips everything else. write
 * sends field 1 only when consumerId is non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class WhisperlinkConsumerInitArgs implements Serializable {

    /**
     * read matches incoming fields only by the number 1 and the type STRING, never by the name id.
     */
    public static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short) 1);

    public String consumerId;

    public WhisperlinkConsumerInitArgs() {
    }

    public WhisperlinkConsumerInitArgs(
            String id) {
        this();
        this.consumerId = id;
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
                    if (field.type == TType.STRING) {
                        // A field 1 of any other type is skipped, so consumerId stays null on a
                        // fresh object and the handler then receives null.
                        this.consumerId = iprot.readString();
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
        TStruct struct = new TStruct("whisperlinkConsumerInit_args");
        oprot.writeStructBegin(struct);

        if (this.consumerId != null) {
            oprot.writeFieldBegin(ID_FIELD_DESC);
            oprot.writeString(this.consumerId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
