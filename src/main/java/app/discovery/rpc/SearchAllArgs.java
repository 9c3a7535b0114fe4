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
 * Arguments of searchAll.
 */
public final class SearchAllArgs implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("searchAll_args");
    public static final TField SD_FIELD_DESC = new TField("sd", TType.STRUCT, (short) 1);
    public static final TField EXPLORERIDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short) 2);
    public static final TField ACCOUNTONLY_FIELD_DESC = new TField("accountOnly", TType.BOOL, (short) 3);
    public ServiceDescription sd;
    public List<String> explorerIds;
    public boolean accountOnly;
    public boolean[] __isset_vector = new boolean[1];

    public SearchAllArgs() {
    }

    public SearchAllArgs(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) {
        this();
        this.sd = sd;
        this.explorerIds = explorerIds;
        this.accountOnly = accountOnly;
        this.__isset_vector[0] = true;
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
                        TList _list4 = iprot.readListBegin();
                        this.explorerIds = new ArrayList<String>(_list4.size);
                        for (int _i4 = 0; _i4 < _list4.size; ++_i4) {
                            String _elem4;
                            _elem4 = iprot.readString();
                            this.explorerIds.add(_elem4);
                        }
                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.BOOL) {
                        this.accountOnly = iprot.readBool();
                        this.__isset_vector[0] = true;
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
            for (String _iter4 : this.explorerIds) {
                oprot.writeString(_iter4);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ACCOUNTONLY_FIELD_DESC);
        oprot.writeBool(this.accountOnly);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
