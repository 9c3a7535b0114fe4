/*
 * Arguments for a seek call: a seek mode sent as an i32 under id 1, and a position in milliseconds
 * sent as an i64 under id 2. __isset_vector[0] records whether the position was given; the
 * two-argument constructor and read set it, while the no-argument constructor leaves it false.
 * write omits seekMode when it is null but always writes the position, so an unset position goes
 * out as 0.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SeekArgs
implements Serializable {
    public static final TField SEEK_MODE_FIELD = new TField("seekMode", (byte)8, (short)1);
    public static final TField POSITION_MILLIS_FIELD = new TField("positionMilliseconds", (byte)10, (short)2);
    /**
     * Has a single slot: index 0 tracks positionMilliseconds, because a primitive long cannot be
     * null.
     */
    public boolean[] __isset_vector;
    public ToggleCode seekMode;
    public long positionMilliseconds;

    public SeekArgs() {
        this.__isset_vector = new boolean[1];
    }

    public SeekArgs(ToggleCode toggleCode, long l) {
        this.__isset_vector = new boolean[1];
        this.seekMode = toggleCode;
        this.positionMilliseconds = l;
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
                // Field 2 must arrive as type 10 (i64); only then is the position stored and
                // flagged as set.
                case 2: {
                    if (tField.type == 10) {
                        this.positionMilliseconds = tProtocol.readI64();
                        this.__isset_vector[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                case 1: {
                    if (tField.type == 8) {
                        // The wire carries the mode's integer value, which ToggleCode.forValue
                        // turns back into the enum; write reverses this with getValue.
                        this.seekMode = ToggleCode.forValue(tProtocol.readI32());
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, tField.type);
                }
            }
            tProtocol.readFieldEnd();
        } while (true);
    }

    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("seek_args"));
        if (this.seekMode != null) {
            tProtocol.writeFieldBegin(SEEK_MODE_FIELD);
            tProtocol.writeI32(this.seekMode.getValue());
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldBegin(POSITION_MILLIS_FIELD);
        tProtocol.writeI64(this.positionMilliseconds);
        tProtocol.writeFieldEnd();
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
