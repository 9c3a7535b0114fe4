/*
 * Keeps AvahiServiceRecords in a map keyed by the full service name, so adding a record whose name
 * is already present overwrites the old one. Lookups by uuid scan all values, and every method
 * locks on the registry.
 */
package net.belvelio;

import java.util.HashMap;
import java.util.Map;

import app.connection.CommonUtils;

public class AvahiServiceRegistry {

    public Map<String, AvahiServiceRecord> records = new HashMap<String, AvahiServiceRecord>();

    public synchronized void add(AvahiServiceRecord item) {
        records.put(item.getServiceName(), item);
    }

    public synchronized void clear() {
        records.clear();
    }

    /**
     * Matches on serviceId and uuid only, so a record with a different hash or version still
     * counts as a match.
     */
    public synchronized AvahiServiceRecord findMatching(AvahiServiceRecord search) {
        if(search == null) {
            return null;
        }
        return findByServiceIdAndUuid(search.getServiceId(), search.getUuid());
    }

    /**
     * The map key is the service name, so this scans the records for the given uuid; null when
     * none has it.
     */
    public synchronized AvahiServiceRecord getByUuid(String uuid) {
        for (AvahiServiceRecord item : records.values()) {
            if (item.getUuid().equals(uuid)) {
                return item;
            }
        }
        return null;
    }

    public synchronized AvahiServiceRecord findByServiceIdAndUuid(String serviceId, String uuid) {
        AvahiServiceRecord target = null;

        // Empty arguments return null without a scan; if several records share both ids, HashMap
        // iteration order decides which one comes back.
        if(!CommonUtils.isEmpty(uuid) && !CommonUtils.isEmpty(serviceId)) {
            for (AvahiServiceRecord item : records.values()) {
                if(uuid.equals(item.getUuid()) && serviceId.equals(item.getServiceId())) {
                    target = item;
                    break;
                }
            }
        }

        return target;
    }

    public synchronized void replace(AvahiServiceRecord oldRecord, AvahiServiceRecord newRecord) {
        // Removing before putting matters when both records share a name, because the reverse
        // order would delete the new record.
        records.remove(oldRecord.getServiceName());
        records.put(newRecord.getServiceName(), newRecord);
    }
}
