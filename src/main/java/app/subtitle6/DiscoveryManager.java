package app.subtitle6;

/** Limits of the subtitle renderer. */
public final class DiscoveryManager {
    private DiscoveryManager() {
    }

    /** How many times a second the ASS decoder may be given a new position (the renderer's own default, 20). */
    public static int getDecodeLimit() {
        return 20;
    }
}
