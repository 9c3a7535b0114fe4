package platform.android;

/** Identifies the module a platform was built from (name and version), for logs. */
public class PlatformModule {
    public final String name;
    public final String version;

    public PlatformModule(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
