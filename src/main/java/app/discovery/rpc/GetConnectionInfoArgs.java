/*
 * Carries the single argument of getConnectionInfo, a device uuid string under field id 1. write
 * sends the uuid only when it is non-null. read restores it only when field 1 arrives with the
 * string type, so a missing or mistyped field leaves uuid null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 获取对端的连接方式 Arguments
 */
public final class GetConnectionInfoArgs implements Serializable
{

    /**
     * 设备uuid
     */
    public String uuid;
    public static final TField UUID_DESC = new TField("uuid", (byte)11, (short)1);


    public GetConnectionInfoArgs()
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
            case 1: // '\001'
                // Type 11 is the Thrift string type; a field 1 of any other type is skipped, not
                // converted.
                if(field.type == 11)
                {
                    uuid = ioprot.readString();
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
        oprot.writeStructBegin(new TStruct("getConnectionInfo_args"));
        // With a null uuid, the written struct holds only the stop marker.
        if(uuid != null)
        {
            oprot.writeFieldBegin(UUID_DESC);
            oprot.writeString(uuid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public GetConnectionInfoArgs(String uuid)
    {
        this.uuid = uuid;
    }
}
