/*
 * Carries the single argument of a deregister-service call and moves it to and from a Thrift
 * protocol stream. read fills description from a nested struct on the wire and skips anything it
 * does not recognise. write emits that field only when it is set, then a STOP marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterServiceArgs implements Serializable
{
  /**
   * Field id 1 with Thrift type code 12 (struct). read matches on the literals 1 and 12 rather
   * than on this constant, so both places must change together.
   */
  public static final TField DESCRIPTION_FIELD = new TField("description", (byte) 12, (short) 1);
  public ServiceDescription description;

  public DeregisterServiceArgs()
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
      switch (field.id) {
      case 1:
        // A field with id 1 but a different wire type is skipped rather than parsed, which leaves
        // description as it was (null on a fresh instance).
        if (field.type == 12) {
          this.description = new ServiceDescription();
          this.description.read(prot);
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(prot, field.type);
        break;
      }
      prot.readFieldEnd();
    }
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("deregisterService_args");
    prot.writeStructBegin(struct);
    // A null description produces an empty struct, and a reader of that struct then leaves its
    // description null.
    if (this.description != null) {
      prot.writeFieldBegin(DESCRIPTION_FIELD);
      this.description.write(prot);
      prot.writeFieldEnd();
    }
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  public DeregisterServiceArgs(ServiceDescription description) {
    this.description = description;
  }
}
