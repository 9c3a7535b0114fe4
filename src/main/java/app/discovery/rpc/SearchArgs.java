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
 * Arguments of search.
 */
public final class SearchArgs implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("search_args");
    public static final TField SD_FIELD_DESC = new TField("sd", TType.STRUCT, (short) 1);
    public static final TField EXPLORERIDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short) 2);
    public ServiceDescription sd;
    public List<String> explorerIds;

    public SearchArgs() {
    }

    public SearchArgs(ServiceDescription sd, List<String> explorerIds) {
        this();
        this.sd = sd;
        this.explorerIds = explorerIds;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRUCT) {
                        this.sd = new ServiceDescription();
                        this.sd.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.LIST) {
                        TList _list5 = iprot.readListBegin();
                        this.explorerIds = new ArrayList<String>(_list5.size);
                        for (int _i5 = 0; _i5 < _list5.size; ++_i5) {
                            String _elem5;
                            _elem5 = iprot.readString();
                            this.explorerIds.add(_elem5);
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
        if (this.sd != null) {
            oprot.writeFieldBegin(SD_FIELD_DESC);
            this.sd.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORERIDS_FIELD_DESC);
            oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
            for (String _iter5 : this.explorerIds) {
                oprot.writeString(_iter5);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
