/*
 * Argument struct for getFullDeviceInfo with no fields: read skips whatever fields arrive until
 * STOP, so the input is fully consumed, and write emits only the struct header, the stop marker
 * and the end.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetFullDeviceInfoArgs  implements Serializable {

public GetFullDeviceInfoArgs() {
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
                // Skipping rather than failing lets a peer send fields this struct does not know.
                TProtocolUtil.skip(iprot, field.type);
        }
        iprot.readFieldEnd();
    }
    iprot.readStructEnd();


}

public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getFullDeviceInfo_args"));

    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
