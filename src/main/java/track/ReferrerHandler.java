package track;

/**
 * A handler of install referrers; it declares nothing of its own (install.ReferrerStub is one).
 */
public interface ReferrerHandler {
}
