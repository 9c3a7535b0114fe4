package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * The condition a SimplePlayerStatus reports next to its state: no error, a content, channel or
 * unknown error, or a content/bandwidth warning. Sent as a plain integer.
 */
public class PlayerCondition implements TEnum, Serializable {
    public static final PlayerCondition NO_ERROR = new PlayerCondition(0);
    public static final PlayerCondition WARNING_CONTENT = new PlayerCondition(1);
    public static final PlayerCondition WARNING_BANDWIDTH = new PlayerCondition(2);
    public static final PlayerCondition ERROR_CONTENT = new PlayerCondition(3);
    public static final PlayerCondition ERROR_CHANNEL = new PlayerCondition(4);
    public static final PlayerCondition ERROR_UNKNOWN = new PlayerCondition(5);
    public final int value;

    public PlayerCondition(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public static PlayerCondition forValue(int value) {
        switch (value) {
            case 0:
                return NO_ERROR;
            case 1:
                return WARNING_CONTENT;
            case 2:
                return WARNING_BANDWIDTH;
            case 3:
                return ERROR_CONTENT;
            case 4:
                return ERROR_CHANNEL;
            case 5:
                return ERROR_UNKNOWN;
            default:
                return null;
        }
    }
}
