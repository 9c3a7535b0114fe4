/*
 * Carries the list of Device2 values returned by getDevicesAndAllExplorerRoutes in field 0 and
 * converts it to and from Apache Thrift. read builds a new ArrayList sized from the list header
 * and fills it by reading each element as a Device2 struct. write sends a list header with element
 * type STRUCT and the current size, then each element. A null devices field is left out entirely,
 * while an empty list is sent as a list of zero elements.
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

public final class GetDevicesAndAllExplorerRoutesResult implements Serializable {

    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short) 0);

    public List<Device2> devices;

    public GetDevicesAndAllExplorerRoutesResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 0:
                    if (field.type == TType.LIST) {
                        {
                            TList list = iprot.readListBegin();
                            // The header's size drives both the capacity and the loop count. For
                            // example, a header of 3 reads exactly three Device2 structs before
                            // readListEnd.
                            this.devices = new ArrayList<Device2>(list.size);
                            for (int i = 0; i < list.size; ++i) {
                                Device2 device = new Device2();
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
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getDevicesAndAllExplorerRoutes_result");
        oprot.writeStructBegin(struct);

        if (this.devices != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            {
                // The size is taken from the list at write time, so the list must not change while
                // write runs, or the header and the number of written elements disagree.
                oprot.writeListBegin(new TList(TType.STRUCT, this.devices.size()));
                for (Device2 device : this.devices) {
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
