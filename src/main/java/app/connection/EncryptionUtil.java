/*
 * Provides a shared random source, a padded Base64 encoder and HMAC hashing of strings. The static
 * initializer picks a SecureRandom before any method uses random. hmacHash feeds an optional
 * 8-byte big-endian timestamp and the UTF-8 bytes of each non-null string into a Mac, then
 * Base64-encodes the digest. The deprecated hash methods reuse hmacHash with a seed as the key.
 */
package app.connection;

import com.amazon.whisperlink.transport.EncryptionException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;


public class EncryptionUtil {
    /**
     * Indexed by character code; each character of the standard Base64 alphabet maps to its 6-bit
     * value. See buildDecodeTable.
     */
    public static int[] BASE64_DECODE_TABLE = buildDecodeTable();
    public static Random random;

    static {
        initRandom();
    }

    /**
     * Tries NativePRNG, then SHA1PRNG, then the plain SecureRandom constructor as a last resort,
     * logging each fallback.
     */
    public static void initRandom() {
        try {
            random = SecureRandom.getInstance("NativePRNG");
        } catch (NoSuchAlgorithmException e) {
            Log2.warning("EncryptionUtil", String.format("No random generator algorithm %s available, fall back to %s", "NativePRNG", "SHA1PRNG"));
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e2) {
                Log2.error("EncryptionUtil", String.format("No default random generator algorithm %s, security may be compromised", "SHA1PRNG"));
                random = new SecureRandom();
            }
        }
    }

    public static String base64Encode(byte[] data) {
        // mod becomes the number of '=' padding characters, 0, 1 or 2. Example: a 32-byte
        // HMAC-SHA256 digest has 32 % 3 = 2, so mod = 1, buf holds ceil(32 / 3) * 4 - 1 = 43
        // characters, and one '=' is appended for 44 in all.
        int mod = data.length % 3;
        if (mod != 0) {
            mod = 3 - mod;
        }
        byte[] buf = new byte[(((int) (Math.ceil(((double) data.length) / 3.0d) * 4.0d)) - mod)];
        int i = 0;
        int j = 0;
        while (true) {
            // Full 3-byte groups are encoded while more than three bytes remain. The final 1 to 3
            // bytes are encoded in the else branch, which always returns; empty input encodes
            // nothing and gives "".
            if (i < data.length - 3) {
                encodeGroup(data, i, 3, buf, j);
                i += 3;
                j += 4;
            } else {
                encodeGroup(data, i, data.length - i, buf, j);
                try {
                    return new String(buf, "UTF8") + "==".substring(0, mod);
                } catch (UnsupportedEncodingException e) {
                    Log2.error("EncryptionUtil", e.toString());
                    return null;
                }
            }
        }
    }

    /** One group of 1 to 3 bytes as 2 to 4 Base64 characters, no padding (libthrift's TBase64Utils is package-private). */
    private static void encodeGroup(byte[] src, int off, int len, byte[] dst, int dstOff) {
        byte[] chars = java.util.Base64.getEncoder().withoutPadding().encode(java.util.Arrays.copyOfRange(src, off, off + len));
        System.arraycopy(chars, 0, dst, dstOff, chars.length);
    }

    public static int[] buildDecodeTable() {
        // 123 entries cover character codes up to 'z' (122), the highest in the alphabet. Entries
        // for characters outside the alphabet stay 0.
        int[] decodeTable = new int[123];
        for (int i = 0; i < 64; i++) {
            decodeTable["ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i)] = i;
        }
        return decodeTable;
    }

    public static String hmacHash(String[] data, long timestamp, byte[] key, String algo) throws EncryptionException {
        byte[] timestampBytes;
        if (algo == null) {
            algo = "HmacSHA256";
        }
        // A timestamp of 0 means no timestamp is hashed. Any other value is prefixed as 8
        // big-endian bytes, so the same strings with different timestamps give different digests.
        if (timestamp == 0) {
            timestampBytes = null;
        } else {
            timestampBytes = new byte[]{(byte) ((int) (timestamp >>> 56)), (byte) ((int) (timestamp >>> 48)), (byte) ((int) (timestamp >>> 40)), (byte) ((int) (timestamp >>> 32)), (byte) ((int) (timestamp >>> 24)), (byte) ((int) (timestamp >>> 16)), (byte) ((int) (timestamp >>> 8)), (byte) ((int) timestamp)};
        }
        SecretKeySpec signingKey = new SecretKeySpec(key, algo);
        try {
            Mac mac = Mac.getInstance(algo);
            try {
                mac.init(signingKey);
                if (timestamp != 0) {
                    mac.update(timestampBytes);
                }
                // Strings are fed with no separator, so {"ab", "c"} hashes like {"abc"}. Null
                // entries are skipped, so {"a", null} hashes like {"a"}.
                for (String update : data) {
                    if (update != null) {
                        try {
                            mac.update(update.getBytes("UTF-8"));
                        } catch (IllegalStateException e) {
                            throw new EncryptionException(e);
                        } catch (UnsupportedEncodingException e2) {
                            throw new EncryptionException(e2);
                        }
                    }
                }
                // Every JCE failure in this method (unknown algorithm, bad key, Mac state)
                // surfaces as EncryptionException.
                return base64Encode(mac.doFinal());
            } catch (InvalidKeyException e3) {
                throw new EncryptionException(e3);
            }
        } catch (NoSuchAlgorithmException e4) {
            throw new EncryptionException(e4);
        }
    }

    @Deprecated
    public static String hashString(String s) {
        try {
            return hashWithSeed(s, 0);
        } catch (EncryptionException e) {
            // On failure the result is not a hash but the Base64 of a random long's decimal
            // digits, so it differs on every call.
            return base64Encode(String.valueOf(random.nextLong()).getBytes());
        }
    }

    @Deprecated
    public static String hashWithSeed(String s, long seed) throws EncryptionException {
        return hashWithSeeds(new String[]{s}, seed);
    }

    @Deprecated
    public static String hashWithSeeds(String[] data, long seed) throws EncryptionException {
        // Only a null or empty array is rejected here; null elements inside it are skipped later
        // by hmacHash.
        if (data == null || data.length == 0) {
            throw new EncryptionException(new InvalidParameterException("Cannot hash null data"));
        }
        // The seed's big-endian bytes serve as the HMAC key.
        return hmacHash(data, 0, new byte[]{(byte) ((int) (seed >>> 56)), (byte) ((int) (seed >>> 48)), (byte) ((int) (seed >>> 40)), (byte) ((int) (seed >>> 32)), (byte) ((int) (seed >>> 24)), (byte) ((int) (seed >>> 16)), (byte) ((int) (seed >>> 8)), (byte) ((int) seed)}, (String) null);
    }
}
