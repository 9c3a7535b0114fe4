package platform.android;

/** Marker of the features a platform shell hands out by type (Platform.getService/hasService). */
public interface DiscoveryManager {
}
