/*
 * Carries the arguments of a register-data-exporter call: a service description for the exporter
 * and a list of supported service names. read fills each field only when its id and wire type
 * match (1 as a struct, 2 as a list). It skips everything else. write emits each non-null field in
 * id order and ends with a STOP marker. A null field is simply absent on the wire and stays null
 * after read.
 */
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

public final class RegisterDataExporterArgs implements Serializable
{
  public static final TField DATA_EXPORTER_FIELD = new TField("dataExporter", (byte) 12, (short) 1);
  /**
   * Field id 2, type 15 (list). write declares its elements as type 11 (string).
   */
  public static final TField SUPPORTED_SERVICES_FIELD = new TField("supportedServices", (byte) 15, (short) 2);
  public ServiceDescription dataExporter;
  public List<String> supportedServices;

  public RegisterDataExporterArgs()
  {
  }

  public void read(TProtocol prot) throws TException {
    prot.readStructBegin();
    while (true) {
      TField field = prot.readFieldBegin();
      // a field of type 0 (STOP) ends the struct
      if (field.type == 0) {
        prot.readStructEnd();
        return;
      }
      switch (field.id)
      {
      case 1:
        // On a type mismatch the field is skipped, and dataExporter keeps whatever value it had
        // before read.
        if (field.type == 12) {
          this.dataExporter = new ServiceDescription();
          this.dataExporter.read(prot);
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      case 2:
        if (field.type == 15) {
          TList list = prot.readListBegin();
          // A new list sized from the wire header replaces any earlier one. Each of its list.size
          // elements is read with readString, which matches the string element type that write
          // declares.
          this.supportedServices = new ArrayList<>(list.size);
          for (int i = 0; i < list.size; ++i) {
            String _elem5 = prot.readString();
            this.supportedServices.add(_elem5);
          }
          prot.readListEnd();
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(prot, field.type);
        break;
      }
      // readFieldEnd follows every field, whether parsed or skipped, so the protocol's field
      // framing stays balanced.
      prot.readFieldEnd();
    }
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("registerDataExporter_args");
    prot.writeStructBegin(struct);
    if (this.dataExporter != null) {
      prot.writeFieldBegin(DATA_EXPORTER_FIELD);
      this.dataExporter.write(prot);
      prot.writeFieldEnd();
    }
    // An empty list is still written as a list header with size 0, so the reader gets an empty
    // list rather than null.
    if (this.supportedServices != null) {
      prot.writeFieldBegin(SUPPORTED_SERVICES_FIELD);
      prot.writeListBegin(new TList((byte) 11, this.supportedServices.size()));
      for (String service : this.supportedServices) {
        prot.writeString(service);
      }
      prot.writeListEnd();
      prot.writeFieldEnd();
    }
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  /**
   * Both references are stored as given, and either may be null, in which case write leaves that
   * field out.
   */
  public RegisterDataExporterArgs(ServiceDescription dataExporter, List<String> supportedServices) {
    this.dataExporter = dataExporter;
    this.supportedServices = supportedServices;
  }
}
