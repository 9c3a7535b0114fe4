/*
 * Holds the reply of a getDevice call, at most one Device2 in field id 0 with struct type.
 * DiscoveryClient.getDevice reads it and throws when device stays null. write emits the field only
 * when it is set.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDeviceResult implements Serializable {

	public Device2 device;
	public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short) 0);

	public GetDeviceResult() {
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();

		while (true) {
			TField field = iprot.readFieldBegin();
			if (field.type == TType.STOP) {
				iprot.readStructEnd();
				return;
			}

			switch (field.id) {
				case 0:
					// 12 is TType.STRUCT; a field 0 of another type is skipped, which leaves
					// device null.
					if (field.type == 12) {
						this.device = new Device2();
						this.device.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// Unknown field ids are skipped so that extra fields do not disturb reading.
				default:
					TProtocolUtil.skip(iprot, field.type);
			}

			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(new TStruct("getDevice_result"));
		// Without a device the struct holds only STOP, which a reader turns into a null device.
		if (this.device != null) {
			oprot.writeFieldBegin(SUCCESS_FIELD);
			this.device.write(oprot);
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
