/*
 * Player status struct exchanged over Thrift. It holds a state and a condition, both enums sent as
 * i32 under ids 1 and 2, plus an optional mute (bool, id 3) and volume (double, id 4). Because
 * mute and volume are primitives, __isset_vector tracks whether each was given, and matches,
 * compareTo, toString, read and write all consult it. An unset flag therefore acts like an absent
 * field, while the enum fields use null for absence.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class SimplePlayerStatus
implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
   
Serializable {
    public static final TField STATE_FIELD = new TField("state", (byte)8, (short)1);
    public static final TField CONDITION_FIELD = new TField("condition", (byte)8, (short)2);
    public static final TField MUTE_FIELD = new TField("mute", (byte)2, (short)3);
    public static final TField VOLUME_FIELD = new TField("volume", (byte)4, (short)4);
    public boolean mute;
    public double volume;
    /**
     * Index 0 flags mute and index 1 flags volume; only setMute, setVolume and read set these
     * flags.
     */
    public boolean[] __isset_vector = new boolean[2];
    public ErrorCode state;
    public PlayerCondition condition;

    public SimplePlayerStatus() {
    }

    /**
     * Leaves mute and volume unset, so write omits them until setMute or setVolume is called.
     */
    public SimplePlayerStatus(ErrorCode errorCode, PlayerCondition playerCondition) {
        this();
        this.state = errorCode;
        this.condition = playerCondition;
    }

    /**
     * Field-by-field equality where presence counts. Two nulls or two unset flags match, a present
     * field never matches an absent one, and values are compared only when both sides have the
     * field. For example, two instances with equal state and condition and no setMute call are
     * equal even if their mute values differ, but if only one of them called setVolume(0.5) they
     * differ.
     */
    public boolean matches(SimplePlayerStatus simplePlayerStatus) {
        if (simplePlayerStatus == null) {
            return false;
        }
        boolean bl = this.state != null;
        boolean bl2 = simplePlayerStatus.state != null;
        if (bl || bl2) {
            if (!bl) return false;
            if (!bl2) return false;
            if (!this.state.equals(simplePlayerStatus.state)) {
                return false;
            }
        }
        bl = this.condition != null;
        bl2 = simplePlayerStatus.condition != null;
        if (bl || bl2) {
            if (!bl) return false;
            if (!bl2) return false;
            if (!this.condition.equals(simplePlayerStatus.condition)) {
                return false;
            }
        }
        bl = this.__isset_vector[0];
        bl2 = simplePlayerStatus.__isset_vector[0];
        if (bl || bl2) {
            if (!bl) return false;
            if (!bl2) return false;
            if (this.mute != simplePlayerStatus.mute) {
                return false;
            }
        }
        bl = this.__isset_vector[1];
        bl2 = simplePlayerStatus.__isset_vector[1];
        // Neither side has a volume and every earlier field matched, so the structs are equal.
        if (!(bl || bl2)) return true;
        if (!bl) return false;
        if (!bl2) return false;
        if (this.volume == simplePlayerStatus.volume) return true;
        return false;
    }

    public PlayerCondition getCondition() {
        return this.condition;
    }

    public ErrorCode getState() {
        return this.state;
    }

    /**
     * Orders field by field in id order. For each field presence is compared first, with absent
     * sorting before present, and the values are compared only when both sides have the field. For
     * example, a status with no state sorts before any status with a state, whatever its other
     * fields hold. An object of another class is ordered by class name.
     */
    @Override
    public int compareTo(Object object) {
        if (this.getClass().equals(object.getClass())) {
            // The cast reassigns object to itself as a SimplePlayerStatus; the class check above
            // makes sure it succeeds.
            int n = TBaseHelper.compareTo(this.state != null, ((SimplePlayerStatus)(object = (SimplePlayerStatus)object)).state != null);
            if (n != 0) return n;
            if (this.state != null) {
                n = TBaseHelper.compareTo(this.state, ((SimplePlayerStatus)object).state);
                if (n != 0) return n;
            }
            n = TBaseHelper.compareTo(this.condition != null, ((SimplePlayerStatus)object).condition != null);
            if (n != 0) return n;
            if (this.condition != null) {
                n = TBaseHelper.compareTo(this.condition, ((SimplePlayerStatus)object).condition);
                if (n != 0) return n;
            }
            n = TBaseHelper.compareTo(this.__isset_vector[0], ((SimplePlayerStatus)object).__isset_vector[0]);
            if (n != 0) return n;
            if (this.__isset_vector[0]) {
                n = TBaseHelper.compareTo(this.mute, ((SimplePlayerStatus)object).mute);
                if (n != 0) return n;
            }
            n = TBaseHelper.compareTo(this.__isset_vector[1], ((SimplePlayerStatus)object).__isset_vector[1]);
            if (n != 0) return n;
            // Both sides lack volume, so every field tied and the result is 0.
            if (!this.__isset_vector[1]) return 0;
            n = TBaseHelper.compareTo(this.volume, ((SimplePlayerStatus)object).volume);
            if (n != 0) return n;
            return 0;
        }
        return this.getClass().getName().compareTo(object.getClass().getName());
    }

    public double getVolume() {
        return this.volume;
    }

    public boolean isMute() {
        return this.mute;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof SimplePlayerStatus) {
            return this.matches((SimplePlayerStatus)object);
        }
        return false;
    }

    /**
     * A constant hash gives any two instances that matches treats as equal the same hash code,
     * whatever sits in their unset slots.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public boolean isMuteSet() {
        return this.__isset_vector[0];
    }

    public boolean isVolumeSet() {
        return this.__isset_vector[1];
    }

    public void setMute(boolean bl) {
        this.mute = bl;
        this.__isset_vector[0] = true;
    }

    public void setVolume(double d) {
        this.volume = d;
        this.__isset_vector[1] = true;
    }

    
    /**
     * Decodes fields in any order until the stop type 0, then calls validate. Each known id is
     * accepted only with its expected type: 1 and 2 as i32, 3 as bool, 4 as double. A mistyped
     * known id is skipped, as are unknown ids, so the affected field keeps its prior value.
     */
    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        do {
            TField tField = tProtocol.readFieldBegin();
            if (tField.type == 0) {
                tProtocol.readStructEnd();
                this.validate();
                return;
            }
            switch (tField.id) {
                default: {
                    TProtocolUtil.skip(tProtocol, tField.type);
                    break;
                }
                case 4: {
                    if (tField.type == 4) {
                        this.volume = tProtocol.readDouble();
                        this.__isset_vector[1] = true;
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                    break;
                }
                case 3: {
                    if (tField.type == 2) {
                        this.mute = tProtocol.readBool();
                        this.__isset_vector[0] = true;
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                    break;
                }
                case 2: {
                    if (tField.type == 8) {
                        // PlayerCondition.forValue maps the wire integer back to the enum, while
                        // write sends getValue, so the two must stay inverse.
                        this.condition = PlayerCondition.forValue(tProtocol.readI32());
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                    break;
                }
                case 1: {
                    if (tField.type == 8) {
                        this.state = ErrorCode.forValue(tProtocol.readI32());
                    } else {
                        TProtocolUtil.skip(tProtocol, tField.type);
                    }
                }
            }
            tProtocol.readFieldEnd();
        } while (true);
    }

    /**
     * state and condition always appear, printed as null when absent, while mute and volume appear
     * only when flagged. For example, a status with only setMute(true) prints as
     * SimplePlayerStatus(state:null, condition:null, mute:true).
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("SimplePlayerStatus(");
        stringBuffer.append("state:");
        if (this.state == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.state);
        }
        stringBuffer.append(", ");
        stringBuffer.append("condition:");
        if (this.condition == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.condition);
        }
        if (this.__isset_vector[0]) {
            stringBuffer.append(", ");
            stringBuffer.append("mute:");
            stringBuffer.append(this.mute);
        }
        if (this.__isset_vector[1]) {
            stringBuffer.append(", ");
            stringBuffer.append("volume:");
            stringBuffer.append(this.volume);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Performs no checks. read ends with it and write begins with it, so a check added here
     * applies in both directions.
     */
    public void validate() throws TException {
    }

    
    /**
     * Fields are written in id order and only when present: non-null enums as their integer
     * values, and mute and volume only when their flags are set. A stop marker follows.
     */
    public void write(TProtocol tProtocol) throws TException {
        this.validate();
        tProtocol.writeStructBegin(new TStruct("SimplePlayerStatus"));
        if (this.state != null) {
            tProtocol.writeFieldBegin(STATE_FIELD);
            tProtocol.writeI32(this.state.getValue());
            tProtocol.writeFieldEnd();
        }
        if (this.condition != null) {
            tProtocol.writeFieldBegin(CONDITION_FIELD);
            tProtocol.writeI32(this.condition.getValue());
            tProtocol.writeFieldEnd();
        }
        if (this.__isset_vector[0]) {
            tProtocol.writeFieldBegin(MUTE_FIELD);
            tProtocol.writeBool(this.mute);
            tProtocol.writeFieldEnd();
        }
        if (this.__isset_vector[1]) {
            tProtocol.writeFieldBegin(VOLUME_FIELD);
            tProtocol.writeDouble(this.volume);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
