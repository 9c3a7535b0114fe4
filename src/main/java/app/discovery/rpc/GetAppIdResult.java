/*
 * Holds a method's string return value as field 0, named success, of a struct called
 * getAppId_result. read sets success only when field 0 arrives as a string and skips anything
 * else. write leaves the field out when success is null, so a reader cannot tell a null return
 * from an absent value.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAppIdResult
        implements Serializable {
    public GetAppIdResult() {
    }

    public void read(TProtocol iprot)
            throws TException {
        TField __field;
        iprot.readStructBegin();
        do {
            __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP) {
                break;
            }
            switch (__field.id) {
                // Id 0 is the slot Thrift uses for a method's normal return value.
                case 0: // SUCCESS
                    if (__field.type == TType.STRING) {
                        success = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        } while (true);
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getAppId_result");
        oprot.writeStructBegin(struct);
        if (success != null) {
            oprot.writeFieldBegin(successField);
            oprot.writeString(success);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String success;
    /**
     * Type code 11 is STRING; the id 0 must match the case in read.
     */
    public static final TField successField = new TField("success", (byte) 11, (short) 0);
}
