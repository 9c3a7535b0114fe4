/*
 * Represents one Avahi service whose name has the form serviceId:uuid:hash:version.
 * parseServiceName splits such a name into a record, and composeServiceName joins the parts back
 * into a name. Both return null when a part is empty or VersionCheck.isValid refuses the version,
 * and parseServiceName also throws on an empty name. A record carries a RecordState and a
 * completed flag that callers set after creation, and most accessors are synchronized on the
 * record.
 */
package net.belvelio;

import app.connection.CommonUtils;
import app.connection.Log2;

import version.VersionCheck;

public class AvahiServiceRecord {
    public String serviceName;
    public String serviceId;
    public String uuid;
    public String hash;
    /**
     * Holds the version, which is the fourth colon-separated field of the name.
     */
    public int sequence;
    public enum RecordState {
        COMPLETED,
        NEED_RESOLVE,
        NEED_CONNECT
    };

    /**
     * New records start as COMPLETED, and setState changes it independently of the completed flag,
     * which starts false.
     */
    public RecordState state = RecordState.COMPLETED;

    public boolean completed;
    public AvahiServiceRecord(String serviceId, String uuid, String hash, int sequence, String serviceName) {
        this.serviceId = serviceId;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
        this.serviceName = serviceName;
    }

    /**
     * Returns null unless the name splits into exactly four parts. For example, "svc:1234:abcd:2"
     * gives serviceId svc, uuid 1234, hash abcd and sequence 2, while "svc:1234:abcd" and
     * "svc:1234:abcd:" give null, because split drops trailing empty fields.
     */
    public static AvahiServiceRecord parseServiceName(String serviceName) {
        if (CommonUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("Invalid avahi service name=" + serviceName);
        }
        AvahiServiceRecord item = null;
        String[] array = serviceName.split(":");

        if(array != null && array.length == 4) {
            int version;
            String verStr = array[3];
            // avoid bad craft service name for parse integer version
            try {
                version = Integer.parseInt(verStr);
            } catch (NumberFormatException e) {
                Log2.error("AndroidMdnsRecord", "Fail to parse version str=" + verStr);
                // A non-numeric version becomes -1 and is then judged by VersionCheck.isValid like
                // any other number.
                version = -1;
            }

            String validServiceId = array[0];
            String validUuid = array[1];
            String validHash = array[2];
            if (!CommonUtils.isEmpty(validServiceId) &&
                    !CommonUtils.isEmpty(validUuid) &&
                    !CommonUtils.isEmpty(validHash) &&
                    VersionCheck.isValid(version)) {
                item = new AvahiServiceRecord(validServiceId, validUuid, validHash, version, serviceName);
            }
        }

        return item;
    }

    /**
     * Joins the parts in the order parseServiceName reads them, so (svc, 1234, abcd, 2) gives
     * "svc:1234:abcd:2"; a part containing a colon yields a name that parsing rejects for having
     * more than four fields.
     */
    public static String composeServiceName(String serviceId, String uuid, String hash, int version) {
        String serviceName = null;

        if (!CommonUtils.isEmpty(serviceId) &&
                !CommonUtils.isEmpty(hash) &&
                !CommonUtils.isEmpty(uuid) &&
                VersionCheck.isValid(version)) {
            serviceName = new StringBuffer().append(serviceId).append(":").
                    append(uuid).append(":").
                    append(hash).append(":").
                    append(version).toString();
        }
        else {
            // On invalid parts this logs and returns null rather than throwing.
            Log2.debug("AndroidMdnsRecord", "Fail to compile avahi service name using:" +
                    serviceId + "," + uuid + "," + hash + "," + version);
        }

        return serviceName;
    }

    public synchronized String getServiceName() {
        return serviceName;
    }

    public synchronized String getHash() {
        return hash;
    }

    public RecordState getState() {
        return state;
    }

    public synchronized int getSequence() {
        return sequence;
    }

    public synchronized String getServiceId() {
        return serviceId;
    }

    public synchronized String getUuid() {
        return uuid;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    @Override
    public synchronized String toString() {
        return "avahi service name=" + serviceName +
            " sid=" + serviceId + " uuid=" + uuid +
            " hash=" + hash + " sequence=" + sequence +
            " completed=" + completed;
    }
}
