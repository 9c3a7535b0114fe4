package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Argument struct for getServicesByDevice, holding the device to query as field 1.
 */
@SuppressWarnings("all") public final class GetServicesByDeviceArgs implements Serializable {
  public static final TField deviceFieldDesc = new TField("device", TType.STRUCT, (short)1);
  
  public Device2 device;
  public GetServicesByDeviceArgs(Device2 device) {
    this();
    this.device = device;
  }
  
  public GetServicesByDeviceArgs() {
  }
  
  /**
   * An unknown id or a mismatched type is skipped; device stays null if field 1 never arrives.
   */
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
        case 1: // DEVICE
          if (field.type == TType.STRUCT) {
            device = new Device2();
            device.read(iprot);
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
    oprot.writeStructBegin(new TStruct("getServicesByDevice_args"));
    // A null device writes an empty struct that holds only the stop marker.
    if (device != null) {
      oprot.writeFieldBegin(deviceFieldDesc);
      device.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
