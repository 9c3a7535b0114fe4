package app.connection;

import org.apache.thrift.TEnum;

/** Bit-flag tests on the int masks of access levels, connection flags and encryption types. */
public final class BitFlags {
    private BitFlags() {
    }

    public static boolean hasFlag(int mask, TEnum flag) {
        return (mask & flag.getValue()) == flag.getValue();
    }

    public static boolean matchesAny(int mask, TEnum[] flags) {
        for (TEnum flag : flags) {
            if ((mask & flag.getValue()) != 0) {
                return true;
            }
        }
        return false;
    }
}
