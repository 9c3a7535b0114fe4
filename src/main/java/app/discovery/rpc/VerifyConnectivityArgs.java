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

/**
 * Carries the list argument of a verifyConnectivity call as a Thrift struct whose field 1 is a
 * list of Device2 structs. read builds a new ArrayList from the stream, and write emits the list
 * with its element count and each element in order.
 */
public final class VerifyConnectivityArgs implements Serializable {
    public List<Device2> devices;

    public static final TField DEVICES_FIELD_DESC = new TField("devices", TType.LIST, (short)1);

    public VerifyConnectivityArgs() {
    }

    public VerifyConnectivityArgs(List<Device2> devices) {
        this();
        this.devices = devices;
    }

    /**
     * Only a LIST with ID 1 is decoded, and anything else is skipped. An absent field 1 leaves
     * devices as it was, null on a new instance.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
              break;
            }
            switch (field.id)
            {
                case 1: // DEVICES
                    if (field.type == TType.LIST) {
                        {
                            // The list header gives the element count, which sizes the ArrayList
                            // and bounds the loop. A header with size 3 reads exactly three
                            // Device2 structs.
                            TList list = iprot.readListBegin();
                            this.devices = new ArrayList<Device2>(list.size);
                            for (int i = 0; i < list.size; ++i)
                            {
                                Device2 device = new Device2();
                                // Each Device2 reads its own nested struct, so the next iteration
                                // starts at the following element.
                                device.read(iprot);
                                this.devices.add(device);
                            }
                            iprot.readListEnd();
                        }
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {

        oprot.writeStructBegin(new TStruct("verifyConnectivity_args"));

        // A null list is omitted, while an empty list is written as a header with size 0. read
        // turns the first back into null and the second into an empty ArrayList.
        if (this.devices != null) {
            oprot.writeFieldBegin(DEVICES_FIELD_DESC);
            {
                // The element type is declared as STRUCT and the count is taken from
                // devices.size(), so the list must not change while it is being written.
                oprot.writeListBegin(new TList(TType.STRUCT, this.devices.size()));
                for (Device2 device : this.devices)
                {
                    device.write(oprot);
                }
                oprot.writeListEnd();
            }
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
