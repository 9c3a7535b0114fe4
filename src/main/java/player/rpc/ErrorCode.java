/*
 * Maps integer wire codes 0 through 7 to shared ErrorCode constants so Thrift enum fields can be
 * converted between ints and objects, with getValue giving the int back and forValue going the
 * other way.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ErrorCode implements TEnum, Serializable {
    public static final ErrorCode FIVE = new ErrorCode(5);
    public static final ErrorCode FOUR = new ErrorCode(4);
    public static final ErrorCode ONE = new ErrorCode(1);
    public static final ErrorCode SEVEN = new ErrorCode(7);
    public static final ErrorCode SIX = new ErrorCode(6);
    public static final ErrorCode THREE = new ErrorCode(3);
    public static final ErrorCode TWO = new ErrorCode(2);
    public static final ErrorCode ZERO = new ErrorCode(0);
    public final int value;

    public ErrorCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Returns the shared constant for 0 to 7, so forValue(5) gives FIVE, and returns null for any
     * other value, so callers must check for null on unknown codes.
     */
    public static ErrorCode forValue(int value) {
        switch (value) {
            case 0:
                return ZERO;
            case 1:
                return ONE;
            case 2:
                return TWO;
            case 3:
                return THREE;
            case 4:
                return FOUR;
            case 5:
                return FIVE;
            case 6:
                return SIX;
            case 7:
                return SEVEN;
            default:
                return null;
        }
    }
}
