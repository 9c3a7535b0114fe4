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
 * Field 0 holds the returned services, following the convention of result structs.
 */
@SuppressWarnings("all") public final class GetServicesByDeviceResult implements Serializable {
  public static final TField successFieldDesc = new TField("success", TType.LIST, (short)0);
  
  public List<ServiceDescription> success;
  public GetServicesByDeviceResult() {
  }
  
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    label:
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break label;
      }
      switch (field.id)
      {
        case 0: // SUCCESS
          if (field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              // The list is presized from the declared count, so a large count allocates before
              // any element is read.
              success = new ArrayList<ServiceDescription>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                ServiceDescription service;
                service = new ServiceDescription();
                // Elements are read as structs without checking the list's declared element type.
                service.read(iprot);
                success.add(service);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default: 
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }
  
  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getServicesByDevice_result"));
    // A null list is omitted entirely, whereas an empty list is written with a size of 0.
    if (success != null) {
      oprot.writeFieldBegin(successFieldDesc);
      {
        oprot.writeListBegin(new TList(TType.STRUCT, success.size()));
        for (ServiceDescription service : success)
        {
          service.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
