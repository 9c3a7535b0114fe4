/*
 * Converts between the integer codes 0, 1 and 2 and shared StateCode constants for use as a Thrift
 * enum.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class StateCode implements TEnum, Serializable {
    public static final StateCode ONE = new StateCode(1);
    public static final StateCode TWO = new StateCode(2);
    public static final StateCode ZERO = new StateCode(0);
    public final int value;

    public StateCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Returns ZERO, ONE or TWO for 0 to 2 and null for anything else, so forValue(3) is null.
     */
    public static StateCode forValue(int value) {
        switch (value) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            case 2:
                return TWO;
            default:
                return null;
        }
    }
}
