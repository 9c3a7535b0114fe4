// Stands in for the argument checks of the ad-verification measurement SDK (not served) that
// app/setup/SdkInitializer calls.
package common;

public final class Preconditions {
    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
