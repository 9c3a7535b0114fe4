package di;

/**
 * Session codes a receiver sends to its AssistPlay through the group's listener.
 */
public final class PrivateEventCodes {

    /** Turn looping of the current video on. */
    public static final int EVENT_LOOP_ON = 10001;
    /** Turn looping of the current video off. */
    public static final int EVENT_LOOP_OFF = 10002;
    /** Close the player page; "string_data" holds the reason ("normal", "error", "float"). */
    public static final int EVENT_FINISH = 10003;
    /** Tear the session down. */
    public static final int EVENT_DESTROY = 10004;

    private static int nextCode = 10100;

    /** A fresh code for a caller's own session events (numbered from 10100). */
    public static synchronized int nextCode() {
        return nextCode++;
    }

    private PrivateEventCodes() {
    }
}
