/*
 * Defines a single getter that returns an array of DiscoveryAgent instances.
 */
package app.discovery;

public interface AgentProvider {
    DiscoveryAgent[] getAgents();
}
