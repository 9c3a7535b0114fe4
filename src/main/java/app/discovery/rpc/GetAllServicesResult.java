/*
 * The result struct for getAllServices, carrying a list of DeviceServices as field 0, the id
 * Thrift uses for a call's return value. read rebuilds the list from the wire and reads each
 * element as a nested struct. write emits the list only when it is non-null, so a null list and an
 * empty list look different on the wire.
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
import org.apache.thrift.protocol.TType;

public final class GetAllServicesResult implements Serializable {

  public List<DeviceServices> services;
  public static final TField SUCCESS_FIELD =
    new TField("success", TType.LIST, (short)0);

  public void read(TProtocol _iprot) throws TException {
    _iprot.readStructBegin();
    while (true) {
      TField field = _iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 0:
        // Field 0 arriving with any type other than LIST is skipped and leaves services as it was.
        if (field.type == TType.LIST) {
          {
            TList _list6 = _iprot.readListBegin();
            // The list is presized to the element count sent. Elements are read one by one, so
            // list order matches wire order.
            services = new ArrayList<DeviceServices>(
              _list6.size);
            for (int _i7 = 0; _i7 < _list6.size; ++_i7) {
              DeviceServices _elem6;
              _elem6 = new DeviceServices();
              _elem6.read(_iprot);
              services.add(_elem6);
            }
            _iprot.readListEnd();
          }
        } else {
          TProtocolUtil.skip(_iprot, field.type);
        }
        break;
        default:
        TProtocolUtil.skip(_iprot, field.type);
      }
      _iprot.readFieldEnd();
    }
    _iprot.readStructEnd();
  }

  public void write(TProtocol _oprot) throws TException {
    TStruct struct = new TStruct("getAllServices_result");
    _oprot.writeStructBegin(struct);
    if (this.services != null) {
      _oprot.writeFieldBegin(SUCCESS_FIELD);
      {
        // The header declares STRUCT elements and the list's current size. The loop then writes
        // exactly that many elements.
        _oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
        Iterator _iter8 = this.services.iterator();
        while (_iter8.hasNext()) {
          DeviceServices _iter9 = (DeviceServices)_iter8.next();
          _iter9.write(_oprot);
        }
        _oprot.writeListEnd();
      }
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }


}
