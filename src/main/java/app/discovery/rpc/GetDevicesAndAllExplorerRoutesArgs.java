/*
 * Represents the empty argument list of getDevicesAndAllExplorerRoutes for Apache Thrift. read
 * consumes and discards any fields up to the stop marker, and write emits a struct holding only
 * the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDevicesAndAllExplorerRoutesArgs implements Serializable {

    public GetDevicesAndAllExplorerRoutesArgs() {
    }


    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        byte ftype;
        // The call has no arguments, so every field is skipped
        while ((ftype = iprot.readFieldBegin().type) != TType.STOP) {
            TProtocolUtil.skip(iprot, ftype);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getDevicesAndAllExplorerRoutes_args");
        oprot.writeStructBegin(struct);
        // The stop marker is still required so that the reader's field loop ends even when there
        // are no fields.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
