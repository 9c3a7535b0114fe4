/*
 * Represents the empty reply of the remote-services-lost call. write produces a struct with only a
 * STOP marker. read drains whatever fields arrive, skipping each by its wire type until STOP, then
 * closes the struct. No state is kept, so one instance can serve any number of reads.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoteServicesLostResult implements Serializable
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

      // Skipping uses the field's own type code, so unknown nested structs, lists or strings are
      // consumed whole and the loop stays in step with the stream.
      TProtocolUtil.skip(prot, field.type);
      prot.readFieldEnd();
    }
    while (true);
    prot.readStructEnd();
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("remoteServicesLost_result");
    prot.writeStructBegin(struct);
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  public RemoteServicesLostResult() {
  }
}
