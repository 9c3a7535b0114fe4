/*
 * Gives a discovery agent no-op lifecycle, search, advertising and change methods, so a subclass
 * overrides only the ones it needs. Agent methods not defined here stay abstract.
 */
package app.discovery;

/**
 * Empty implementations for all of the {@link app.discovery.DiscoveryAgent DiscoveryAgent}
 * methods.
 */
public abstract class ExplorerListenerAdapter implements DiscoveryAgent {

    @Override
    public void start() {
    }

    @Override
    public void search(boolean explicitSearch) {
    }

    @Override
    public void stopSearch() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void startDiscoverable() {
    }

    @Override
    public void applyChanges(ServiceChangeSet changes, boolean reset) {
    }

    @Override
    public void stopDiscoverable() {
    }

}
