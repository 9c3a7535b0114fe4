/*
 * Collects services added since the last takePending. takePending swaps in an empty set and marks
 * the object dirty, so the next applyChanges returns true once and clears the flag. reset drops
 * pending work without setting the flag.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.List;

import app.discovery.rpc.ServiceDescription;

public class PendingChanges {
    public ServiceChangeSet pending;
    public boolean dirty;

    public PendingChanges() {
        reset();
    }

    public synchronized boolean addService(ServiceDescription desc) {
        List<ServiceDescription> list = new ArrayList<ServiceDescription>();
        list.add(desc);
        return applyChanges(list);
    }

    public synchronized boolean applyChanges(List<ServiceDescription> added) {
        for (ServiceDescription description : added) {
            // An add that matches a pending removal cancels it instead of being recorded. For
            // example, removedIds {a} followed by adding a leaves a in neither list.
            if (pending.removedIds.contains(description.sid)) {
                pending.removedIds.remove(description.sid);
                continue;
            }
            pending.added.add(description);
        }
        if (dirty) {
            dirty = false;
            return true;
        }
        return false;
    }

    public synchronized void reset() {
        pending = new ServiceChangeSet();
        dirty = false;
    }

    public synchronized ServiceChangeSet takePending() {
        ServiceChangeSet old = pending;
        pending = new ServiceChangeSet();
        dirty = true;
        return old;
    }
}
