/*
 * Holds refresh's boolean return value in field id 0 and writes it to a Thrift protocol. Because
 * success is a primitive, the isset array decides whether the field is sent at all.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * 刷新 Result
 */
public final class RefreshResult implements Serializable
{

    public boolean success;
    /**
     * [0] 表示 success 是否已设置
     */
    public boolean __isset_vector[] = new boolean[1];
    public static final TField SUCCESS_DESC = new TField("success", (byte)2, (short)0);

    /**
     * Returns the instance's own array, not a copy, so setting slot 0 through it makes write
     * include the success field.
     */
    public static boolean[] getIssetVector(RefreshResult result)
    {
        return result.__isset_vector;
    }

    public void write(TProtocol oprot)
        throws TException
    {
        oprot.writeStructBegin(new TStruct("refresh_result"));
        // While slot 0 is false, only the stop marker is written, even if success is true.
        if(__isset_vector[0])
        {
            oprot.writeFieldBegin(SUCCESS_DESC);
            oprot.writeBool(success);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
