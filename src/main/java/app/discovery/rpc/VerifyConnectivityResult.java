/*
 * Represents the empty reply of verifyConnectivity. read consumes and skips every field up to
 * STOP, and write emits a struct holding only the STOP marker. DiscoveryClient.verifyConnectivity
 * uses read only to drain the reply from the stream.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class VerifyConnectivityResult implements Serializable {

	public VerifyConnectivityResult() {
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();

		while (true) {
			TField field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				iprot.readStructEnd();
				return;
			}

			// No fields are kept, so each incoming field is skipped whatever its id or type.
			TProtocolUtil.skip(iprot, field.type);
			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(new TStruct("verifyConnectivity_result"));
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
