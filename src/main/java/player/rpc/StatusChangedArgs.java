/*
 * Arguments of the onStatusChanged call: the device UUID as a string (id 1), a nested
 * SimplePlayerStatus (id 2) and a position as an i64 (id 3). StatusClient builds one with the
 * three-argument constructor and writes it. StatusProcessor creates an empty one, reads it and
 * passes its fields to the listener. __isset_vector[0] flags whether the position was given.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class StatusChangedArgs
implements Serializable {
    public static final TField DEVICE_UUID_FIELD = new TField("deviceUuid", (byte)11, (short)1);
    public static final TField STATUS_FIELD = new TField("status", (byte)12, (short)2);
    public static final TField POSITION_FIELD = new TField("position", (byte)10, (short)3);
    public boolean[] __isset_vector;
    public String deviceUuid;
    public SimplePlayerStatus status;
    public long position;

    public StatusChangedArgs() {
        this.__isset_vector = new boolean[1];
    }

    /**
     * Marks the position as set even when it is 0, since the caller supplies the value.
     */
    public StatusChangedArgs(String string, SimplePlayerStatus simplePlayerStatus, long l) {
        this.__isset_vector = new boolean[1];
        this.deviceUuid = string;
        this.status = simplePlayerStatus;
        this.position = l;
        this.__isset_vector[0] = true;
    }

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            switch (tField.id) {
                default: {
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                case 3: {
                    if (tField.type == 10) {
                        this.position = tProtocol.readI64();
                        this.__isset_vector[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                // SimplePlayerStatus.read decodes the nested status and consumes up to its own
                // stop marker, so the outer loop resumes at the next outer field.
                case 2: {
                    if (tField.type == 12) {
                        this.status = new SimplePlayerStatus();
                        this.status.read(tProtocol);
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                // A missing or mistyped deviceUuid leaves the field null, and the processor passes
                // that null on to the handler.
                case 1: {
                    if (tField.type == 11) {
                        this.deviceUuid = tProtocol.readString();
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, tField.type);
                }
            }
            tProtocol.readFieldEnd();
        } while (true);
    }

    /**
     * deviceUuid and status are omitted when null, while position is always written, as 0 if never
     * set. On the reading side this always sets the position flag.
     */
    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("onStatusChanged_args"));
        if (this.deviceUuid != null) {
            tProtocol.writeFieldBegin(DEVICE_UUID_FIELD);
            tProtocol.writeString(this.deviceUuid);
            tProtocol.writeFieldEnd();
        }
        if (this.status != null) {
            tProtocol.writeFieldBegin(STATUS_FIELD);
            this.status.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldBegin(POSITION_FIELD);
        tProtocol.writeI64(this.position);
        tProtocol.writeFieldEnd();
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
