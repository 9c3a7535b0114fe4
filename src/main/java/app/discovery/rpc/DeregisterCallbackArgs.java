package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Argument struct for deregisterCallback, holding only the callback to remove as field 1.
 */
@SuppressWarnings("all") public final class DeregisterCallbackArgs implements Serializable {
  public static final TField cbFieldDesc = new TField("cb", TType.STRUCT, (short)1);
  
  public DeviceCallback cb;
  public DeregisterCallbackArgs(DeviceCallback cb) {
    this();
    this.cb = cb;
  }
  
  public DeregisterCallbackArgs() {
  }
  
  /**
   * An unknown id or a wrong type is skipped rather than rejected; cb stays null if field 1 is
   * absent.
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
        case 1: // CB
          if (field.type == TType.STRUCT) {
            cb = new DeviceCallback();
            cb.read(iprot);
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
    oprot.writeStructBegin(new TStruct("deregisterCallback_args"));
    // A null callback is left out of the struct entirely, so the reader sees the field as absent.
    if (cb != null) {
      oprot.writeFieldBegin(cbFieldDesc);
      cb.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
