/*
 * Carries the arguments of a remote-services-lost call: the remote Device2, a list of service
 * descriptions and an explorer id string. read walks the incoming fields until STOP, parsing ids 1
 * to 3 only when their wire types are 12 (struct), 15 (list) and 11 (string). It skips anything
 * else. write emits each non-null field in id order, followed by STOP. Fields absent on the wire
 * stay null after read, and null fields are left out when writing.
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

public final class RemoteServicesLostArgs implements Serializable
{
  public static final TField REMOTE_DEVICE_FIELD = new TField("remoteDevice", (byte) 12, (short) 1);
  public static final TField SERVICE_DESCRIPTIONS_FIELD = new TField("serviceDescriptions", (byte) 15, (short) 2);
  /**
   * Field id 3, type 11 (string), written with writeString and read with readString.
   */
  public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short) 3);
  public Device2 remoteDevice;
  public List<ServiceDescription> serviceDescriptions;
  public String explorerId;

  public RemoteServicesLostArgs()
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
        // Device2 parses its own nested struct. On a type mismatch the field is skipped instead,
        // and remoteDevice keeps its earlier value.
        if (field.type == 12) {
          this.remoteDevice = new Device2();
          this.remoteDevice.read(prot);
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      case 2:
        if (field.type == 15) {
          TList list = prot.readListBegin();
          // A new list replaces any earlier one, with its capacity taken from the size declared on
          // the wire. Each element is read as a nested ServiceDescription.
          this.serviceDescriptions = new ArrayList<>(list.size);
          for (int i = 0; i < list.size; ++i) {
            ServiceDescription _elem2 = new ServiceDescription();
            _elem2.read(prot);
            this.serviceDescriptions.add(_elem2);
          }
          prot.readListEnd();
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      case 3:
        if (field.type == 11) {
          this.explorerId = prot.readString();
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(prot, field.type);
        break;
      }
      // Called after every field, parsed or skipped, so the protocol's field framing stays
      // balanced for the next readFieldBegin.
      prot.readFieldEnd();
    }
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("remoteServicesLost_args");
    prot.writeStructBegin(struct);
    if (this.remoteDevice != null) {
      prot.writeFieldBegin(REMOTE_DEVICE_FIELD);
      this.remoteDevice.write(prot);
      prot.writeFieldEnd();
    }
    if (this.serviceDescriptions != null) {
      prot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD);
      // The header declares struct elements and the current size. An empty list still produces a
      // header with size 0, which a reader turns into an empty list rather than null.
      prot.writeListBegin(new TList((byte) 12, this.serviceDescriptions.size()));
      for (ServiceDescription description : this.serviceDescriptions) {
        description.write(prot);
      }
      prot.writeListEnd();
      prot.writeFieldEnd();
    }
    if (this.explorerId != null) {
      prot.writeFieldBegin(EXPLORER_ID_FIELD);
      prot.writeString(this.explorerId);
      prot.writeFieldEnd();
    }
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  /**
   * References are stored as passed, without copying. Any of them may be null and is then omitted
   * by write.
   */
  public RemoteServicesLostArgs(Device2 remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) {
    this.remoteDevice = remoteDevice;
    this.serviceDescriptions = serviceDescriptions;
    this.explorerId = explorerId;
  }
}
