package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * The values are bit flags, for example GUEST 8, FAMILY 16 and ACCOUNT 32, except ALL, which is 0
 * and so has no bit set.
 */
public class AccessLevel implements TEnum, Serializable {
    public static final AccessLevel ALL = new AccessLevel(0);

    public static final AccessLevel HIDDEN = new AccessLevel(1);
    public static final AccessLevel LOCAL = new AccessLevel(2);
    public static final AccessLevel GUEST = new AccessLevel(8);
    public static final AccessLevel FAMILY = new AccessLevel(16);
    public static final AccessLevel ACCOUNT = new AccessLevel(32);
    public static final AccessLevel AMAZON = new AccessLevel(64);
    public static final AccessLevel APPLICATION = new AccessLevel(128);

    public final int value;

    public static AccessLevel fromString(String text)
    {
        // Matching is exact and case-sensitive; any other text, or null, gives null, and callers
        // log a warning and ignore the value.
        if ("ALL".equals(text))
            return ALL;
        else if ("HIDDEN".equals(text))
            return HIDDEN;
        else if ("LOCAL".equals(text))
            return LOCAL;
        else if ("GUEST".equals(text))
            return GUEST;
        else if ("FAMILY".equals(text))
            return FAMILY;
        else if ("ACCOUNT".equals(text))
            return ACCOUNT;
        else if ("AMAZON".equals(text))
            return AMAZON;
        else if ("APPLICATION".equals(text))
            return APPLICATION;
        else
            return null;
    }

    /**
     * The constructor is public, so a value not among the constants can be created, and identity
     * comparison against the constants would fail for it.
     */
    public AccessLevel(int value) {
      this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
      return value;
    }
}
