package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The result struct has no fields and only signals that the call completed.
 */
@SuppressWarnings("all") public final class DeregisterCallbackResult implements Serializable {
  
  public DeregisterCallbackResult() {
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
        // Any field received is skipped so the struct still reads cleanly.
        default: 
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }
  
  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("deregisterCallback_result"));
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
