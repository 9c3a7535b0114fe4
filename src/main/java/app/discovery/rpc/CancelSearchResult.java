/*
 * Empty result struct for cancelSearch. read consumes a struct and skips every field until STOP,
 * and write emits only the struct header, the stop marker and the end, so the reply carries no
 * data but keeps the stream in step.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class CancelSearchResult   implements Serializable {

public CancelSearchResult() {
}



public void read(TProtocol iprot)
        throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
            break;
        }
        switch (field.id) {

            default:
                TProtocolUtil.skip(iprot, field.type);
                break;
        }
        iprot.readFieldEnd();
    }
    iprot.readStructEnd();


}

public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("cancelSearch_result"));

    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
