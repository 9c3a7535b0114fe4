/*
 * Represents the empty reply of the deregister-service call. write emits a struct holding only a
 * STOP marker. read consumes a reply struct and discards every field it finds, so extra fields
 * sent by a peer are tolerated.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterServiceResult implements Serializable
{
  public void read(TProtocol prot)
    throws TException
  {
    prot.readStructBegin();

    do
    {
      byte type = prot.readFieldBegin().type;
      if (type == 0) {
        break;
      }

      // Each field is skipped by its wire type, so the loop stays aligned on the stream whatever
      // the sender put in.
      TProtocolUtil.skip(prot, type);
      prot.readFieldEnd();
    }
    while (true);
    prot.readStructEnd();
  }

  public void write(TProtocol prot) throws TException {
    TStruct struct = new TStruct("deregisterService_result");
    prot.writeStructBegin(struct);
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  public DeregisterServiceResult() {
  }
}
