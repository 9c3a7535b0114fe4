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
 * Result of getFilteredServices.
 */
public final class GetFilteredServicesResult implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("getFilteredServices_result");
    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short) 0);
    public List<ServiceDescription> success;

    public GetFilteredServicesResult() {
    }

    public GetFilteredServicesResult(List<ServiceDescription> success) {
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
                        TList _list2 = iprot.readListBegin();
                        this.success = new ArrayList<ServiceDescription>(_list2.size);
                        for (int _i2 = 0; _i2 < _list2.size; ++_i2) {
                            ServiceDescription _elem2;
                            _elem2 = new ServiceDescription();
                            _elem2.read(iprot);
                            this.success.add(_elem2);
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
            oprot.writeListBegin(new TList(TType.STRUCT, this.success.size()));
            for (ServiceDescription _iter2 : this.success) {
                _iter2.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
