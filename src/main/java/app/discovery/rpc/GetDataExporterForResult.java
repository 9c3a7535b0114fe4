/*
 * Holds the reply of a getDataExporterFor call: at most one DeviceCallback, in field id 0 with
 * Thrift struct type. read fills it from a protocol stream, and write emits it only when it is
 * set.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDataExporterForResult implements Serializable {

	public DeviceCallback callback;
	public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short) 0);

	public GetDataExporterForResult() {
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();

		// Reads fields until the STOP marker ends the struct.
		while (true) {
			TField field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				iprot.readStructEnd();
				return;
			}

			switch (field.id) {
				case 0:
					// 12 is TType.STRUCT. A field 0 of any other type is skipped rather than
					// misread, leaving callback null.
					if (field.type == 12) {
						this.callback = new DeviceCallback();
						this.callback.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// Field ids this class does not know are skipped, so extra fields in a reply do
				// not break reading.
				default:
					TProtocolUtil.skip(iprot, field.type);
			}

			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(new TStruct("getDataExporterFor_result"));
		// A null callback writes no field at all, so a reader of this struct leaves callback null.
		if (this.callback != null) {
			oprot.writeFieldBegin(SUCCESS_FIELD);
			this.callback.write(oprot);
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
