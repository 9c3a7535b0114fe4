/*
 * Maps 0 and 1 to the shared OFF and ON constants, and getValue and forValue convert between the
 * object and its Thrift enum integer.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ToggleCode implements TEnum, Serializable {
    public static final ToggleCode OFF = new ToggleCode(0);
    public static final ToggleCode ON = new ToggleCode(1);
    public final int value;

    public ToggleCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Any value other than 0 or 1 yields null.
     */
    public static ToggleCode forValue(int value) {
        switch (value) {
            case 0:
                return OFF;
            case 1:
                return ON;
            default:
                return null;
        }
    }
}
