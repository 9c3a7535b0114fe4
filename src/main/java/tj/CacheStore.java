package tj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The files behind ResponseCache: one file per key in the cache folder, holding the time it was
 * written and the answer's bytes.
 */
public final class CacheStore {
    private final File dir;

    public CacheStore(File dir) {
        this.dir = dir;
    }

    public static final class CacheEntry {
        public final long time;
        public final byte[] data;

        public CacheEntry(long time, byte[] data) {
            this.time = time;
            this.data = data;
        }

        /** Older than maxAgeMillis (a non-positive age never expires). */
        public boolean isExpired(long maxAgeMillis) {
            return maxAgeMillis > 0 && System.currentTimeMillis() - time > maxAgeMillis;
        }
    }

    private File file(String key) {
        return new File(dir, key);
    }

    public synchronized CacheEntry get(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long time = in.readLong();
            byte[] data = new byte[(int) (file.length() - 8)];
            in.readFully(data);
            return new CacheEntry(time, data);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(System.currentTimeMillis());
            out.write(data);
        } catch (IOException ignored) {
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
