package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Result of getAvailableExplorers: the explorer ids.
 */
public final class GetAvailableExplorersResult implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("getAvailableExplorers_result");
    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short) 0);
    public List<String> success;

    public GetAvailableExplorersResult() {
    }

    public GetAvailableExplorersResult(List<String> success) {
        this();
        this.success = success;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 0:
                    if (field.type == TType.LIST) {
                        TList _list1 = iprot.readListBegin();
                        this.success = new ArrayList<String>(_list1.size);
                        for (int _i1 = 0; _i1 < _list1.size; ++_i1) {
                            String _elem1;
                            _elem1 = iprot.readString();
                            this.success.add(_elem1);
                        }
                        iprot.readListEnd();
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
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeListBegin(new TList(TType.STRING, this.success.size()));
            for (String _iter1 : this.success) {
                oprot.writeString(_iter1);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
