/*
 * Decodes the arguments of a filter-callback call: a string-to-string map of device search
 * conditions under field id 1 and a DeviceCallback struct under id 2. read walks the fields until
 * the stop marker, skipping unknown ids and mistyped fields. Any field that never arrives stays
 * null.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Filter Callback Arguments
 */
public final class FilterCallbackArgs implements Serializable
{

    /**
     * 查找设备的条件
     */
    public Map<String, String> filter;
    public static final TField FILTER_DESC = new TField("filter", (byte)13, (short)1);
    /**
     * 回调接口
     */
    public DeviceCallback callback;
    public static final TField CALLBACK_DESC = new TField("callback", (byte)12, (short)2);


    public FilterCallbackArgs()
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
                if(field.type == 13)
                {
                    // Type 13 is the Thrift map type. The map header gives the entry count, and
                    // exactly that many string pairs follow, each key read before its value.
                    TMap map = ioprot.readMapBegin();
                    // A capacity of twice the count keeps the HashMap from resizing under its
                    // default 0.75 load factor; for 3 entries, capacity 6 rounds up to 8 with a
                    // threshold of 6.
                    filter = new HashMap<>(2 * map.size);
                    for(int i = 0; i < map.size; i++)
                    {
                        String key = ioprot.readString();
                        String value = ioprot.readString();
                        // A repeated key replaces the earlier value, so the map can end up smaller
                        // than map.size.
                        filter.put(key, value);
                    }

                    ioprot.readMapEnd();
                } else
                {
                    TProtocolUtil.skip(ioprot, field.type);
                }
                break;

            case 2: // '\002'
                if(field.type == 12)
                {
                    // The callback struct decodes its own nested fields, leaving the protocol
                    // positioned for this loop's readFieldEnd.
                    callback = new DeviceCallback();
                    callback.read(ioprot);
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
}
