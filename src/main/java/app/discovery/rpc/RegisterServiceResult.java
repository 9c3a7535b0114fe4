/*
 * The result struct for registerService, holding the returned ServiceDescription as field 0. read
 * fills service only when field 0 arrives as a STRUCT and skips every other field. write emits
 * field 0 only when service is non-null; a null service yields a struct with just the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RegisterServiceResult implements Serializable {

  public ServiceDescription service;
  public static final TField SUCCESS_FIELD =
    new TField("success", TType.STRUCT, (short)0);

  public void read(TProtocol _iprot) throws TException {
    _iprot.readStructBegin();
    while (true) {
      TField field = _iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 0:
        // Any other type under id 0 is skipped, leaving service as it was.
        if (field.type == TType.STRUCT) {
          service = new ServiceDescription();
          service.read(_iprot);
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
    TStruct struct = new TStruct("registerService_result");
    _oprot.writeStructBegin(struct);
    if (this.service != null) {
      _oprot.writeFieldBegin(SUCCESS_FIELD);
      service.write(_oprot);
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }


}
