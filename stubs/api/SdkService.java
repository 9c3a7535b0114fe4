// Stands in for the Amazon in-app purchasing SDK's request service interface (see
// stubs/com/amazon/android/Kiwi.java); sdk/support/ImplementationRegistry only names it.
package api;

public interface SdkService {
}
