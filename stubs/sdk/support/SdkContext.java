// Stands in for the Amazon in-app purchasing SDK's platform (see stubs/com/amazon/android/Kiwi.java):
// each request gets a new random id.
package sdk.support;

import java.util.UUID;

public class SdkContext {
    public UUID createRequestId() {
        return UUID.randomUUID();
    }
}
