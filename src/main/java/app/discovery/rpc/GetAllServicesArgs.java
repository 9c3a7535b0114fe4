/*
 * The empty argument struct for the getAllServices call. write emits a struct holding only a stop
 * marker, and read discards every incoming field until STOP, so any fields a peer sends are
 * ignored.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAllServicesArgs implements Serializable {

  public GetAllServicesArgs() {
  }

  public void read(TProtocol _iprot) throws TException {
    _iprot.readStructBegin();
    while (true) {
      TField field = _iprot.readFieldBegin();
      if (field.type == TType.STOP) break;
      // Skipping by type consumes the field's whole value, including nested content, which keeps
      // the stream aligned.
      TProtocolUtil.skip(_iprot, field.type);
      _iprot.readFieldEnd();
    }
    _iprot.readStructEnd();
  }

  public void write(TProtocol _oprot) throws TException {
    TStruct struct = new TStruct("getAllServices_args");
    _oprot.writeStructBegin(struct);
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }


}
