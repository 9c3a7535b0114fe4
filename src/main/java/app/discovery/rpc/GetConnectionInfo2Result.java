/*
 * Carries the return value of getConnectionInfo2, a ConnectionInfo struct in field id 0. read
 * decodes that field when it arrives as a struct and skips every other field. write emits it only
 * when set, then the stop marker, so a null result travels as an empty struct.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 获取对端的连接方式2 Result
 */
public final class GetConnectionInfo2Result implements Serializable
{

    /**
     * 设备的连接信息
     */
    public ConnectionInfo success;
    public static final TField SUCCESS_DESC = new TField("success", (byte)12, (short)0);


    public GetConnectionInfo2Result()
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
                if(field.type == 12)
                {
                    success = new ConnectionInfo();
                    // ConnectionInfo reads its own nested fields, so this loop only ever sees the
                    // outer struct's fields.
                    success.read(ioprot);
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            default:
                // Any id other than 0 is skipped whole, which keeps the stream aligned.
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
        oprot.writeStructBegin(new TStruct("getConnectionInfo2_result"));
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
