// Stands in for the ad object that lifecycle/AdData holds (copied ad SDK internals; the SDK is not served).
// Nothing calls a member of it.
package session;

public class AdController {
}
