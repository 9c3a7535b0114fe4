/*
 * Encodes the empty reply of a setDiscoverable call. Reading discards every field up to the stop
 * marker, and writing emits only that marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetDiscoverableResult implements Serializable {

    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
              break;
            }
            // With no fields defined, every incoming field is skipped by its type. This keeps the
            // stream position correct for whatever follows.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {

        oprot.writeStructBegin(new TStruct("setDiscoverable_result"));

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
