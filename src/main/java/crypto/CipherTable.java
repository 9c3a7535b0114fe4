/*
 * Maps each of 16 hex digit characters, keyed by char code, to a key string for AesCipher. An
 * index from 0 to 15 goes through hexDigits to a character, and that character's code looks up the
 * key. The same character is the marker byte that AesCipher writes and reads.
 */
package crypto;

import android.util.SparseArray;

import java.security.SecureRandom;

public class CipherTable {
    public static final char[] hexDigits = new char[]{'a', 'b', 'c', 'd', 'e', 'f',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    public static SparseArray<String> keyTable = new SparseArray<>(16);

    static {
        keyTable.put((int) 'a', "");
        keyTable.put((int) 'b', "");
        keyTable.put((int) 'c', "");
        keyTable.put((int) 'd', "");
        keyTable.put((int) 'e', "");
        keyTable.put((int) 'f', "");
        keyTable.put((int) '0', "");
        keyTable.put((int) '1', "");
        keyTable.put((int) '2', "");
        keyTable.put((int) '3', "");
        keyTable.put((int) '4', "");
        keyTable.put((int) '5', "");
        keyTable.put((int) '6', "");
        keyTable.put((int) '7', "");
        keyTable.put((int) '8', "");
        keyTable.put((int) '9', "");
    }

    /**
     * Returns null for d of 16 or more; a negative d makes the array access throw.
     */
    public static String lookupKey(int d) {
        return d < keyTable.size() ? (String) keyTable.get((int) hexDigits[d]) : null;
    }

    public static char hexCharAt(int d) {
        if (d < hexDigits.length) {
            return hexDigits[d];
        }
        throw new IllegalArgumentException("ContentPrivateKey: out of index");
    }

    public static SparseArray<String> getKeyTable() {
        return keyTable;
    }

    /**
     * Uniform over 0 to 15, matching the sizes of both the table and hexDigits.
     */
    public static int randomIndex() {
        return new SecureRandom().nextInt(16);
    }
}
