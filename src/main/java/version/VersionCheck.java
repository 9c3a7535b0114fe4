package version;

/** The WhisperLink protocol versions this code understands in a service record (1 and up). */
public final class VersionCheck {
    private VersionCheck() {
    }

    public static boolean isValid(int version) {
        return version >= 1;
    }
}
