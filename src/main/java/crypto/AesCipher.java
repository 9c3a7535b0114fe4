/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, choosing the key from
 * CipherTable by a marker byte at the end of the cipher text. encryptRandom draws a random index,
 * and encryptWithKey zero-pads the bytes to whole blocks. It then encrypts them, using the key
 * bytes as both key and IV, appends the index's hex character, and Base64-encodes the result.
 * decrypt reverses these steps through decryptWithTable. getCipherProvider lazily picks a
 * StringResolver and falls back to DefaultCipherProvider, which calls back into these methods.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import app.player.host.AppHost;
import app.player.host.StringResolver;

import service.ServiceLocator;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Filled lazily by getCipherProvider and reused afterwards.
     */
    public static StringResolver cipherProvider;

    public AesCipher() {
    }

    /**
     * Returns the input unchanged when the table is null or empty or the input is null, and
     * returns null when any step throws. For example, text encrypted with flag 3 ends in byte 'd'
     * (100), so table.get(100) supplies the key.
     */
    public static String decryptWithTable(SparseArray<String> table, String base64Str) {
        String result = null;
        if (table != null && table.size() != 0) {
            if (base64Str == null) {
                return base64Str;
            } else {
                try {
                    byte[] data = Base64.decode(base64Str, 0);
                    // the last byte selects the key from the table
                    int[] index = new int[]{Byte.valueOf(data[data.length - 1]).intValue()};
                    String key = (String) table.get(index[0]);
                    // The marker byte is dropped only when the table gives a non-empty key for it.
                    // The remaining length must be a multiple of the 16-byte AES block for
                    // NoPadding.
                    if (!TextUtils.isEmpty(key)) {
                        byte[] temp = new byte[data.length - 1];
                        System.arraycopy(data, 0, temp, 0, data.length - 1);
                        data = temp;
                    }

                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(key.getBytes());
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                    byte[] decrypt = cipher.doFinal(data);
                    int length = decrypt.length;

                    // the plain text ends at the first zero padding byte
                    int realLen;
                    // The zero bytes come from the padding added on the encrypt side. For example,
                    // decrypted bytes h, i, 0, 0 give realLen 2 and "hi". A plain text that itself
                    // contains a zero byte is cut there too.
                    for (realLen = 0; realLen < length && decrypt[realLen] != 0; ++realLen) {
                        ;
                    }

                    result = new String(decrypt, 0, realLen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        } else {
            return base64Str;
        }
    }

    public static String decrypt(String encryptedStr) {
        return decryptWithTable(CipherTable.getKeyTable(), encryptedStr);
    }

    /**
     * Returns data unchanged for a null key, and null on any exception, including an out-of-range
     * flag in hexCharAt. The plain bytes are zero-padded up to a whole block: 5 bytes become 16,
     * 16 stay 16, and 17 become 32.
     */
    public static String encryptWithKey(int flag, String key, String data) {
        if (key == null) {
            return data;
        } else {
            try {
                byte[] keyBytes = key.getBytes();
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                int blockSize = cipher.getBlockSize();
                byte[] plainText = data.getBytes();
                int plainTextLength = plainText.length;
                if (plainTextLength % blockSize != 0) {
                    plainTextLength += blockSize - plainTextLength % blockSize;
                }

                byte[] unitBuf = new byte[plainTextLength];
                System.arraycopy(plainText, 0, unitBuf, 0, plainText.length);
                Key secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                // 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, secretKey, iv);
                byte[] result = cipher.doFinal(unitBuf);
                // append the key index character as the last byte
                byte[] finalResult = new byte[result.length + 1];
                System.arraycopy(result, 0, finalResult, 0, result.length);
                byte[] keyIndex = new byte[]{(byte) CipherTable.hexCharAt(flag)};
                System.arraycopy(keyIndex, 0, finalResult, result.length, 1);
                return Base64.encodeToString(finalResult, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static String encryptRandom(String data) {
        // The flag is 0 to 15 and selects both the key and the marker character, so decryption
        // finds the same key again.
        int flag = CipherTable.randomIndex();
        String keyStr = CipherTable.lookupKey(flag);
        return encryptWithKey(flag, keyStr, data);
    }

    /**
     * Synchronized so that concurrent first calls create only one provider. It uses the AppHost
     * store when that returns one, or else DefaultCipherProvider, and keeps the choice for later
     * calls.
     */
    public static synchronized StringResolver getCipherProvider() {
        if (cipherProvider != null) {
            return cipherProvider;
        } else {
            cipherProvider = ((AppHost) ServiceLocator.getService(AppHost.class)).getStore();
            if (cipherProvider == null) {
                cipherProvider = new DefaultCipherProvider();
            }

            return cipherProvider;
        }
    }
}
