// Stands in for the ad source that lifecycle/AdData holds (copied ad SDK internals; the SDK is not served).
// Nothing calls a member of it.
package source;

public class AdSource {
}
