/*
 * Carries setDiscoverable's three arguments: a discoverable flag (id 1, bool), a timeout (id 2,
 * i32) and a list of explorerId strings (id 3). The two primitive fields are tracked in a two-slot
 * isset array that read and the value constructor set. The list needs no slot because null already
 * marks it absent. write sends both primitives every time and the list only when non-null, count
 * first, then the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * 设置该设备是否可以被查找 Arguments
 */
public final class SetDiscoverableArgs implements Serializable
{

    /**
     * 该设备是否可以被查找
     */
    public boolean isDiscoverable;
    public static final TField IS_DISCOVERABLE_DESC = new TField("isDiscoverable", (byte)2, (short)1);
    /**
     * 超时时间
     */
    public int timeout;
    public static final TField TIMEOUT_DESC = new TField("timeout", (byte)8, (short)2);
    /**
     * 对端的explorerId列表
     */
    public List<String> explorerIds;
    public static final TField EXPLORER_IDS_DESC = new TField("explorerIds", (byte)15, (short)3);
    /**
     * [0] isDiscoverable、[1] timeout 是否已设置
     */
    public boolean __isset_vector[];


    public SetDiscoverableArgs()
    {
        // Both slots start false; read sets each one only when its field arrives with the matching
        // type.
        __isset_vector = new boolean[2];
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
                if(field.type == 2)
                {
                    isDiscoverable = ioprot.readBool();
                    __isset_vector[0] = true;
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            case 2: // '\002'
                // Type 8 is the Thrift 32-bit integer type. A field 2 of another type is skipped,
                // and timeout keeps its prior value, which is 0 for a new instance.
                if(field.type == 8)
                {
                    timeout = ioprot.readI32();
                    __isset_vector[1] = true;
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            case 3: // '\003'
                if(field.type == 15)
                {
                    // Type 15 is the Thrift list type. Its header's count is used as the initial
                    // capacity, and exactly that many strings are read; a count of 0 yields an
                    // empty ArrayList, not null.
                    TList list = ioprot.readListBegin();
                    explorerIds = new ArrayList<>(list.size);
                    for(int i = 0; i < list.size; i++)
                    {
                        String element = ioprot.readString();
                        explorerIds.add(element);
                    }

                    ioprot.readListEnd();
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
        oprot.writeStructBegin(new TStruct("setDiscoverable_args"));
        // Both primitives are written unconditionally, ignoring the isset slots, so a default
        // instance sends false and 0.
        oprot.writeFieldBegin(IS_DISCOVERABLE_DESC);
        oprot.writeBool(isDiscoverable);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(TIMEOUT_DESC);
        oprot.writeI32(timeout);
        oprot.writeFieldEnd();
        if(explorerIds != null)
        {
            oprot.writeFieldBegin(EXPLORER_IDS_DESC);
            // The header declares string elements (type 11) and the current size, and the loop
            // then writes exactly that many strings, so the list must not change while write runs.
            oprot.writeListBegin(new TList((byte)11, explorerIds.size()));
            String explorerId;
            // The loop's update clause writes each element after the body fetches it; for
            // ["a","b"] the order is next "a", write "a", next "b", write "b".
            for(Iterator<String> iterator = explorerIds.iterator(); iterator.hasNext(); oprot.writeString(explorerId))
            {
                explorerId = iterator.next();
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public SetDiscoverableArgs(boolean isDiscoverable, int timeout, List<String> explorerIds)
    {
        __isset_vector = new boolean[2];
        this.isDiscoverable = isDiscoverable;
        __isset_vector[0] = true;
        this.timeout = timeout;
        __isset_vector[1] = true;
        // The caller's list reference is stored, not copied, so later changes the caller makes to
        // it show in what write sends.
        this.explorerIds = explorerIds;
    }
}
