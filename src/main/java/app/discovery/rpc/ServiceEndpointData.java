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
 * One service found for a discovery filter: the device that offers it, its description, and the channels (route keys) it can be reached on, best first.
 */
public final class ServiceEndpointData implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("ServiceEndpointData");
    public static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short) 1);
    public static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short) 2);
    public static final TField CHANNELS_FIELD_DESC = new TField("channels", TType.LIST, (short) 3);
    public Device2 device;
    public ServiceDescription description;
    public List<String> channels;

    public ServiceEndpointData() {
    }

    public ServiceEndpointData(Device2 device, ServiceDescription description, List<String> channels) {
        this();
        this.device = device;
        this.description = description;
        this.channels = channels;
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
                        this.device = new Device2();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRUCT) {
                        this.description = new ServiceDescription();
                        this.description.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.LIST) {
                        TList _list4 = iprot.readListBegin();
                        this.channels = new ArrayList<String>(_list4.size);
                        for (int _i4 = 0; _i4 < _list4.size; ++_i4) {
                            String _elem4;
                            _elem4 = iprot.readString();
                            this.channels.add(_elem4);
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
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            this.description.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.channels != null) {
            oprot.writeFieldBegin(CHANNELS_FIELD_DESC);
            oprot.writeListBegin(new TList(TType.STRING, this.channels.size()));
            for (String _iter4 : this.channels) {
                oprot.writeString(_iter4);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public Device2 getDevice() {
        return this.device;
    }

}
