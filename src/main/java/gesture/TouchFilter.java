/*
 * Single yes-or-no query deciding whether touches should be handled.
 */
package gesture;

public interface TouchFilter {
    boolean shouldHandleTouch();
}
