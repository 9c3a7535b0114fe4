/*
 * Carries an optional DiscoveryFilter for getKnownDevices over a Thrift protocol. When field 1
 * arrives as a struct, read builds a new DiscoveryFilter and has it read itself, and it skips any
 * other field. write nests the filter's own write inside field 1 and leaves the field out when
 * filter is null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the getKnownDevices call.
 */
public final class GetKnownDevicesArgs  implements Serializable {
public DiscoveryFilter filter;

public GetKnownDevicesArgs() {
}


public GetKnownDevicesArgs(final DiscoveryFilter filter) {
this();
this.filter = filter;
}


public static final TField filterField = new TField("filter", TType.STRUCT, (short) 1);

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
            case 1: // filter
                if (field.type == TType.STRUCT) {
                    // A new instance per read, so a filter read earlier is replaced rather than
                    // merged with the incoming fields.
                    this.filter = new DiscoveryFilter();
                    this.filter.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getKnownDevices_args"));

    // With no filter the struct holds only the stop marker, and a reader's filter stays as it was.
    if (this.filter != null) {
        oprot.writeFieldBegin(filterField);
        this.filter.write(oprot);
        oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
