package common;

import java.security.MessageDigest;

/**
 * The device identity sent to the activation server ("di"): an MD5 of the local device id and
 * the time it belongs to.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String generateDid(String deviceId, long time) {
        String source = (deviceId == null ? "" : deviceId) + "_" + time;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return source;
        }
    }
}
