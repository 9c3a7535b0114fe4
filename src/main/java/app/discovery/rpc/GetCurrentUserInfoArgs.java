/*
 * Carries getCurrentUserInfo's argument, a boolean under field id 1, with a one-slot isset array
 * that records whether the boolean was actually supplied. A primitive false cannot tell "absent"
 * from "sent false", so read and the value constructor both set slot 0. The no-argument
 * constructor leaves it false.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 获取当前用户信息 Arguments
 */
public final class GetCurrentUserInfoArgs implements Serializable
{

    /**
     * 是否需要返回用户信息
     */
    public boolean returnUserinfo;
    public static final TField RETURN_USERINFO_DESC = new TField("returnUserinfo", (byte)2, (short)1);
    /**
     * [0] 表示 returnUserinfo 是否已设置
     */
    public boolean __isset_vector[];


    public GetCurrentUserInfoArgs()
    {
        // Slot 0 starts false and stays false after read if field 1 never arrives, even though
        // returnUserinfo reads as false in both cases.
        __isset_vector = new boolean[1];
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
                // Type 2 is the Thrift bool type; only a matching field sets the value and its
                // isset slot.
                if(field.type == 2)
                {
                    returnUserinfo = ioprot.readBool();
                    __isset_vector[0] = true;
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
        oprot.writeStructBegin(new TStruct("getCurrentUserInfo_args"));
        // The field is written unconditionally, whatever slot 0 says, so a default-constructed
        // instance sends false.
        oprot.writeFieldBegin(RETURN_USERINFO_DESC);
        oprot.writeBool(returnUserinfo);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public GetCurrentUserInfoArgs(boolean returnUserinfo)
    {
        __isset_vector = new boolean[1];
        this.returnUserinfo = returnUserinfo;
        // Marking the slot here lets a reader of this instance tell an explicit false from an
        // unset value.
        __isset_vector[0] = true;
    }
}
