package app.discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * What a getKnownDevices/getFilteredServices call asks for: a service id, optionally one device, and whether to search all explorers or leave the result unfiltered.
 */
public final class DiscoveryFilter implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("DiscoveryFilter");
    public static final TField SERVICEID_FIELD_DESC = new TField("serviceId", TType.STRING, (short) 1);
    public static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short) 2);
    public static final TField SEARCHALL_FIELD_DESC = new TField("searchAll", TType.BOOL, (short) 3);
    public static final TField UNFILTERED_FIELD_DESC = new TField("unfiltered", TType.BOOL, (short) 4);
    public String serviceId;
    public Device2 device;
    public boolean searchAll;
    public boolean unfiltered;
    public boolean[] __isset_vector = new boolean[2];

    public DiscoveryFilter() {
    }

    public DiscoveryFilter(String serviceId, Device2 device, boolean searchAll, boolean unfiltered) {
        this();
        this.serviceId = serviceId;
        this.device = device;
        this.searchAll = searchAll;
        this.__isset_vector[0] = true;
        this.unfiltered = unfiltered;
        this.__isset_vector[1] = true;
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
                    if (field.type == TType.STRING) {
                        this.serviceId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRUCT) {
                        this.device = new Device2();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.BOOL) {
                        this.searchAll = iprot.readBool();
                        this.__isset_vector[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.BOOL) {
                        this.unfiltered = iprot.readBool();
                        this.__isset_vector[1] = true;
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
        if (this.serviceId != null) {
            oprot.writeFieldBegin(SERVICEID_FIELD_DESC);
            oprot.writeString(this.serviceId);
            oprot.writeFieldEnd();
        }
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(SEARCHALL_FIELD_DESC);
        oprot.writeBool(this.searchAll);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(UNFILTERED_FIELD_DESC);
        oprot.writeBool(this.unfiltered);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public DiscoveryFilter(String serviceId, Device2 device) {
        this();
        this.serviceId = serviceId;
        this.device = device;
    }

    public Device2 getDevice() {
        return this.device;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceId;
    }

    public boolean isSearchAll() {
        return this.searchAll;
    }

    public boolean isUnfiltered() {
        return this.unfiltered;
    }

}
