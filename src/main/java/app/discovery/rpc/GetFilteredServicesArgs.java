/*
 * Carries the DiscoveryFilter argument of getFilteredServices in field 1 and moves it to and from
 * an Apache Thrift protocol. read replaces filter with a freshly read struct when field 1 arrives
 * with type STRUCT and skips every other field, so a missing field 1 leaves filter null. write
 * emits the filter only when it is non-null, followed by the stop marker that ends the reader's
 * loop.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetFilteredServicesArgs implements Serializable {

    public static final TField FILTER_FIELD_DESC = new TField("filter", TType.STRUCT, (short) 1);

    public DiscoveryFilter filter;

    public GetFilteredServicesArgs() {
    }

    public GetFilteredServicesArgs(
            DiscoveryFilter filter) {
        this();
        this.filter = filter;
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
                        // A new object is created on each read instead of reusing the existing
                        // one, so a filter set before read is replaced, not merged.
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
        TStruct struct = new TStruct("getFilteredServices_args");
        oprot.writeStructBegin(struct);

        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
