/*
 * Base for endpoints described by a ServiceConfig. The constructor copies the config's lists,
 * priority, ids and context into final fields, and getDescription assembles those fields into a
 * new ServiceDescription on every call. getName and getId both end at cfg.serviceId: the first
 * returns it directly, and the second reads the sid back out of a newly built description.
 */
package platform.android;

import android.content.Context;

import java.util.List;

import app.connection.CollectionUtil;
import app.connection.WhisperLinkUtil;
import app.discovery.DescribedEndpoint;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.EncryptionType;
import app.discovery.rpc.ServiceDescription;

abstract public class AbstractServiceDescriptor implements DescribedEndpoint {
    public final List<AccessLevel> channelDescriptions;
    public final List<ConnectionFlags> capabilities;
    public final List<EncryptionType> resourceTypes;
    public final Short priority;
    public final String serviceDescription;
    public final String name;
    public final String serviceId;
    public final String ownerId;
    public final String endpoint;
    public final Context context;
    public final String packageName;

    public AbstractServiceDescriptor(ServiceConfig cfg) {
        name = cfg.serviceId;
        channelDescriptions = cfg.accessLevels;
        resourceTypes = cfg.securityLevels;
        capabilities = cfg.flags;
        priority = cfg.priority;
        // App data is stored only after passing through truncateAppData with the label
        // "ServiceDescription", so getDescription hands out that processed value rather than
        // cfg.appData as given.
        serviceDescription = WhisperLinkUtil.truncateAppData(cfg.appData, "ServiceDescription");
        ownerId = cfg.startAction;
        endpoint = cfg.startService;
        context = cfg.context;
        serviceId = cfg.serviceId;
        packageName = cfg.packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return serviceId;
    }

    @Override
    public ServiceDescription getDescription() {
        ServiceDescription sd = new ServiceDescription();
        sd.setSid(name);
        // The three lists must be non-null, since size() is called on each; an empty list leaves
        // the matching description field unset instead of setting an empty list.
        if (channelDescriptions.size() != 0) {
            AccessLevel[] channelTypeArray =
                channelDescriptions.toArray(new AccessLevel[channelDescriptions.size()]);
            sd.setAccessLevels(CollectionUtil.toList(channelTypeArray));
        }
        if (resourceTypes.size() != 0) {
            EncryptionType[] resourceTypeArray =
                resourceTypes.toArray(new EncryptionType[resourceTypes.size()]);
            sd.setEncryptionTypes(CollectionUtil.toList(resourceTypeArray));
        }
        if (capabilities.size() != 0) {
            ConnectionFlags[] capabilityArray =
                capabilities.toArray(new ConnectionFlags[capabilities.size()]);
            sd.setConnectionFlags(CollectionUtil.toList(capabilityArray));
        }

        // A null priority likewise leaves the description's priority untouched.
        if (priority != null) {
            sd.setPriority(priority);
        }

        sd.setAppData(serviceDescription);
        return sd;
    }

    @Override
    public String getId() {
        return getDescription().getSid();
    }
}
