/*
 * Groups the service descriptions added and the service ids removed in a single change; toString
 * formats both for logs.
 */
package app.discovery;

import java.util.HashSet;
import java.util.Set;

import app.discovery.rpc.ServiceDescription;

public class ServiceChangeSet {
    public Set<ServiceDescription> added = new HashSet();
    public Set<String> removedIds = new HashSet();

    @Override
    public String toString() {
        return "added=" + this.added + ", removed sid(s)=" + this.removedIds;
    }
}
