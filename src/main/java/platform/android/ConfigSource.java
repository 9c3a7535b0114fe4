package platform.android;

/** Where a platform gets its configuration from (the app context: PlatformConfig). */
public interface ConfigSource {
}
