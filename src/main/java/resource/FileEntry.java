package resource;

/**
 * A resource known by a key; speedlimit.SpeedLimiter keys its speed limits by it.
 */
public interface FileEntry {
    String getKey();
}
