/*
 * Carries the two arguments of the exchangeDeviceServices call to and from a Thrift protocol: a
 * DeviceServices struct under field id 1 and an explorerId string under id 2. read fills the
 * public fields from an incoming struct, and write emits them. A field left null is not written at
 * all, so the reading side sees it as absent and keeps its own field null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 交换对端services信息 Arguments
 */
public final class ExchangeDeviceServicesArgs implements Serializable
{

    /**
     * 对端services信息
     */
    public DeviceServices deviceServices;
    /**
     * Type code 12 is the Thrift struct type, and read only decodes field 1 when its wire type
     * matches it.
     */
    public static final TField DEVICE_SERVICES_DESC = new TField("deviceServices", (byte)12, (short)1);
    /**
     * 对端用id
     */
    public String explorerId;
    /**
     * Type code 11 is the Thrift string type, used here for field id 2.
     */
    public static final TField EXPLORER_ID_DESC = new TField("explorerId", (byte)11, (short)2);


    public ExchangeDeviceServicesArgs()
    {
    }

    public void read(TProtocol ioprot)
        throws TException
    {
        ioprot.readStructBegin();
        do
        {
            TField field = ioprot.readFieldBegin();
            // Type 0 is the stop marker that closes the struct, so the loop ends here without
            // calling readFieldEnd.
            if(field.type == 0)
            {
                break;
            }
            switch(field.id)
            {
            case 1: // '\001'
                if(field.type == 12)
                {
                    deviceServices = new DeviceServices();
                    deviceServices.read(ioprot);
                } else
                {
                    // A field with the expected id but the wrong wire type is skipped rather than
                    // read, which keeps the stream aligned and leaves deviceServices unchanged.
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            case 2: // '\002'
                if(field.type == 11)
                {
                    explorerId = ioprot.readString();
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            default:
                // Unknown field ids are skipped whole, so any fields that follow them still parse.
                TProtocolUtil.skip(ioprot, field.type);
                break;
            }
            ioprot.readFieldEnd();
        } while(true);
        ioprot.readStructEnd();
    }

    public void write(TProtocol oprot)
        throws TException
    {
        oprot.writeStructBegin(new TStruct("exchangeDeviceServices_args"));
        if(deviceServices != null)
        {
            oprot.writeFieldBegin(DEVICE_SERVICES_DESC);
            deviceServices.write(oprot);
            oprot.writeFieldEnd();
        }
        if(explorerId != null)
        {
            oprot.writeFieldBegin(EXPLORER_ID_DESC);
            oprot.writeString(explorerId);
            oprot.writeFieldEnd();
        }
        // The stop field must come before writeStructEnd, because readers loop until they meet it.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public ExchangeDeviceServicesArgs(DeviceServices deviceServices, String explorerId)
    {
        this.deviceServices = deviceServices;
        this.explorerId = explorerId;
    }
}
