/*
 * Holds the list of Device2 structs returned by getKnownDevices in field 0. read allocates a list
 * sized by the element count on the wire and reads each Device2 in turn by calling its read. write
 * writes a STRUCT list header with the current size, then each element's write, so the count in
 * the header and the number of elements written agree.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetKnownDevicesResult  implements Serializable {
public List<Device2> success;


public GetKnownDevicesResult() {
}


public static final TField successField = new TField("success", TType.LIST, (short) 0);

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
            case 0: // success
                if (field.type == TType.LIST) {
                    final TList list = iprot.readListBegin();
                    // Each read of field 0 replaces the list; a count of 0 gives an empty list,
                    // while an absent field leaves success untouched.
                    this.success = new ArrayList<Device2>(list.size);
                    for (int i = 0; i < list.size; ++i) {
                        final Device2 device;
                        device = new Device2();
                        device.read(iprot);
                        this.success.add(device);
                    }
                    iprot.readListEnd();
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
    oprot.writeStructBegin(new TStruct("getKnownDevices_result"));

    if (this.success != null) {
        oprot.writeFieldBegin(successField);
        // The header's count is the list size at this moment; the loop then writes that many
        // elements, and the reader's loop relies on the count.
        oprot.writeListBegin(new TList(TType.STRUCT, this.success.size()));
        for (final Device2 device : this.success)
        {
            device.write(oprot);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
