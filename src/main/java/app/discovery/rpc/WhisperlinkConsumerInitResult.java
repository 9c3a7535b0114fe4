/*
 * Represents the empty reply of the consumer-init call. write produces a struct containing only
 * the stop marker. read discards any fields until that marker, so a reply carrying unexpected
 * fields still decodes.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class WhisperlinkConsumerInitResult implements Serializable {

    public WhisperlinkConsumerInitResult() {
    }


    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        byte ftype;
        // The call returns nothing, so every field is skipped
        while ((ftype = iprot.readFieldBegin().type) != TType.STOP) {
            TProtocolUtil.skip(iprot, ftype);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("whisperlinkConsumerInit_result");
        oprot.writeStructBegin(struct);
        // Without the stop marker, the peer's read loop would have no way to tell that the struct
        // has ended.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
