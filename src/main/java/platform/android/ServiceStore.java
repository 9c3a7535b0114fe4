/*
 * Storage of ServiceDescription lists keyed by string; AndroidPlatform exposes its ServiceCache
 * through this interface.
 */
package platform.android;

import java.util.List;

import app.discovery.rpc.ServiceDescription;

public interface ServiceStore {
    long insertRecord(String s, List<ServiceDescription> sds);
    void remove(int i);
    List<ServiceDescription> getRoutes(String s);
    boolean contains(String s);
}
