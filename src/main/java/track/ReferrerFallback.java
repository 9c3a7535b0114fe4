package track;

/**
 * What the referrer registry falls back to when no parser applies; it declares nothing of its own.
 */
public interface ReferrerFallback {
}
