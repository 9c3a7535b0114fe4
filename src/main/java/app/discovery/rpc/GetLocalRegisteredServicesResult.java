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
 * Result of getLocalRegisteredServices.
 */
public final class GetLocalRegisteredServicesResult implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("getLocalRegisteredServices_result");
    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short) 0);
    public List<ServiceDescription> success;

    public GetLocalRegisteredServicesResult() {
    }

    public GetLocalRegisteredServicesResult(List<ServiceDescription> success) {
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
                        TList _list3 = iprot.readListBegin();
                        this.success = new ArrayList<ServiceDescription>(_list3.size);
                        for (int _i3 = 0; _i3 < _list3.size; ++_i3) {
                            ServiceDescription _elem3;
                            _elem3 = new ServiceDescription();
                            _elem3.read(iprot);
                            this.success.add(_elem3);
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
            for (ServiceDescription _iter3 : this.success) {
                _iter3.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
