// Stands in for the Amazon in-app purchasing SDK's request service (see stubs/com/amazon/android/Kiwi.java);
// sdk/support/ImplementationRegistry only names it.
package sdk.support;

import api.SdkService;

public class SdkServiceImpl implements SdkService {
}
