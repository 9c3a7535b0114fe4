/*
 * Receives mDNS add, remove and resolve events. It drops any whose service name is null or
 * contains the local device's uuid, and forwards the rest to a JmdnsResolver it creates. Adds and
 * removes reach the resolver on the calling thread, while a resolve runs as a BridgeExecutor task.
 * A name stays in the resolving set, guarded by lock, while its task runs, which keeps a second
 * task for that name from starting; clear empties both the resolver and that set.
 */
package net.belvelio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.discovery.DiscoveryAgent;
import app.discovery.DiscoveryListener;

import app.connection.BridgeExecutor;
import app.connection.WhisperLinkUtil;
import app.connection.Log2;

import dns.MdnsEvent;
import dns.MdnsListener;

public class JmdnsServiceListener implements MdnsListener {

    /**
     * Makes the contains-then-add on resolving a single step; the synchronized set alone locks
     * each call separately, so two threads could both see a name as missing.
     */
    public Object lock = new Object();

    public Set<String> resolving = Collections.synchronizedSet(new HashSet<String>());

    public JmdnsResolver resolver;

    public JmdnsServiceListener(DiscoveryAgent agent, JmdnsManager agentExplorer,
                                DiscoveryListener listener) {
        resolver = new JmdnsResolver(agent, agentExplorer, listener);
    }

    @Override
    public void onServiceAdded(final MdnsEvent event) {
        String serviceName = event.getServiceName();
        Log2.debug("JmdnsServiceListener", String.format("Service Added: Service Name: %s ", serviceName));
        if (!isRemoteService(serviceName)) {
            return;
        }

        resolver.addService(event.getServiceType(), serviceName,
                event.getServiceInfo());
    }

    /**
     * A name counts as remote when it is non-null and does not contain the local uuid anywhere;
     * with local uuid abc, "svc:abc:h:1" is skipped.
     */
    public final boolean isRemoteService(String name) {
        if (name == null) {
            Log2.debug("JmdnsServiceListener", "Service name is null.");
            return false;
        }
        //Check if we are trying to handle LocalDevice
        if (name.contains(WhisperLinkUtil.getLocalUuid())) {
            Log2.debug("JmdnsServiceListener", "Local device found, skip");
            return false;
        }
        return true;
    }

    @Override
    public void onServiceRemoved(final MdnsEvent event) {
        String serviceName = event.getServiceName();
        Log2.debug("JmdnsServiceListener", String.format("Service Removed: Service Name: %s Service Type:  %s", serviceName, event.getServiceType()));
        if (!isRemoteService(serviceName)) {
            return;
        }

        resolver.removeService(serviceName);
    }

    public synchronized void flush() {
        resolver.flush();
    }

    @Override
    public void onServiceResolved(final MdnsEvent event) {
        final String name = event.getServiceName();
        Log2.debug("JmdnsServiceListener", String.format("Service Resolved: Service Name: %s Service Type:  %s", name, event.getServiceType()));
        if (!isRemoteService(name)) {
            return;
        }

        if (resolver.hasRecord(name)) { // pre-add was called
            if (resolver.isResolved(name)) {
                Log2.debug("JmdnsServiceListener", "Service already resolved");
                return;
            }
        } else {
            Log2.debug("JmdnsServiceListener", "Service record not exists");
            // A resolved event with no prior add tries to create the record first, and is dropped
            // if that fails.
            if (!resolver.addRecord(name)) {
                Log2.debug("JmdnsServiceListener", "Service cannot be added during resolved");
                return;
            }
        }

        synchronized (lock) {
            // A second resolved event for a name already being resolved is dropped, not queued.
            if (!resolving.contains(name)) { // async handle resolve
                resolving.add(name);
            } else {
                return;
            }
        }

        BridgeExecutor.execute("JmDNS_resolve_" + name, new Runnable() {
            @Override
            public void run() {
                try {
                    resolver.resolve(event);
                } catch (Exception e) {
                    Log2.warn("JmdnsServiceListener", "Failed resolving service", e);
                } finally {
                    synchronized (lock) {
                        resolving.remove(name);
                    }
                }
            }
        });
    }

    public synchronized void clear() {
        resolver.clear();
        // After this, a new resolve task can start for a name whose older task is still running.
        synchronized (lock) {
            resolving.clear();
        }
    }
}
