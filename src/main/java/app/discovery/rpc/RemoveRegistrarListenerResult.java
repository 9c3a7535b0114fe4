/*
 * Represents an empty Thrift reply struct named removeRegistrarListener_result, for a call with no
 * return value. read consumes and skips every field up to STOP, so extra fields from a peer are
 * tolerated, and write sends just the STOP marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RemoveRegistrarListenerResult
        implements Serializable {
    public RemoveRegistrarListenerResult() {
    }

    public void read(TProtocol iprot)
            throws TException {
        iprot.readStructBegin();
        do {
            TField __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP) {
                break;
            }
            // With no cases besides default, every field id is skipped by its wire type.
            switch (__field.id) {
                default:
                    TProtocolUtil.skip(iprot, __field.type);
            }
            iprot.readFieldEnd();
        } while (true);
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("removeRegistrarListener_result");
        oprot.writeStructBegin(struct);
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
