/*
 * Carries the return value of exchangeDeviceServices, one DeviceServices struct in field id 0, the
 * id Thrift uses for a call's success value. read fills success from the stream and skips every
 * other field. write sends success only when it is non-null, then the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 交换对端services信息 Result
 */
public final class ExchangeDeviceServicesResult implements Serializable
{

    /**
     * 对端的services信息
     */
    public DeviceServices success;
    public static final TField SUCCESS_DESC = new TField("success", (byte)12, (short)0);


    public ExchangeDeviceServicesResult()
    {
    }

    public void read(TProtocol ioprot)
        throws TException
    {
        ioprot.readStructBegin();
        do
        {
            TField field = ioprot.readFieldBegin();
            if(field.type == 0)
            {
                break;
            }
            switch(field.id)
            {
            case 0: // '\0'
                // Only a struct-typed field 0 is decoded; a fresh DeviceServices is built and
                // reads its own nested fields from the same protocol.
                if(field.type == 12)
                {
                    success = new DeviceServices();
                    success.read(ioprot);
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            default:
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
        oprot.writeStructBegin(new TStruct("exchangeDeviceServices_result"));
        // A null success produces a struct holding only the stop marker, which read turns back
        // into a null success.
        if(success != null)
        {
            oprot.writeFieldBegin(SUCCESS_DESC);
            success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
