/*
 * Represents the result of search, which has no fields. read consumes and discards every field
 * until the stop marker. write sends just an empty struct named search_result, so both sides still
 * exchange a well-formed reply.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 查找设备服务 Result
 */
public final class SearchResult implements Serializable
{

    public SearchResult()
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
            // No field ids are known, so the switch has only its default branch and every incoming
            // field is skipped whole.
            switch(field.id)
            {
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
        oprot.writeStructBegin(new TStruct("search_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
