package platform.android;

/** Something with a stable id (a service identity). */
public interface Identifiable {
    String getId();
}
