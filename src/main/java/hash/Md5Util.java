package hash;

import java.security.MessageDigest;
import java.util.Arrays;

public final class Md5Util {
    private Md5Util() {
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean matches(byte[] expected, byte[] actual) {
        return expected != null && actual != null && Arrays.equals(expected, actual);
    }
}
