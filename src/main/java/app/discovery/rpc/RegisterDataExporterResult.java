/*
 * Represents the empty reply of the register-data-exporter call. write emits a struct holding
 * nothing but the STOP marker. read loops over the incoming fields, skipping each by its wire type
 * until STOP, so a reply carrying extra fields is still consumed in full before readStructEnd.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterDataExporterResult implements Serializable
{
  public void read(TProtocol prot)
    throws TException
  {
    prot.readStructBegin();
    do
    {
      TField field = prot.readFieldBegin();
      if (field.type == 0) {
        break;
      }

      // Skipping by type consumes the whole field value, however deeply nested, so the next
      // readFieldBegin starts at a field boundary.
      TProtocolUtil.skip(prot, field.type);
      prot.readFieldEnd();
    }
    while (true);
    prot.readStructEnd();
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("registerDataExporter_result");
    prot.writeStructBegin(struct);
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  public RegisterDataExporterResult() {
  }
}
