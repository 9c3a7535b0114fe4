/*
 * Start, stop and started-state query for a component with a lifecycle.
 */
package platform.android;

public interface Lifecycle2 {

    public boolean isStarted();

    public void start();

    public void stop();
}
