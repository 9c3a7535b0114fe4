package platform.android;

import android.content.Context;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.EncryptionType;
import java.util.ArrayList;
import java.util.List;

/**
 * A service an app announces in its "calbedor" XML (ConfigParser): its id, access levels,
 * security levels, flags, version, app data and how to start it.
 */
public class ServiceConfig {
    public Context context;
    public String packageName;
    public String serviceId;
    public final List<AccessLevel> accessLevels = new ArrayList<>();
    public final List<EncryptionType> securityLevels = new ArrayList<>();
    public final List<ConnectionFlags> flags = new ArrayList<>();
    public String startAction;
    public String startService;
    public Short version;
    public Short priority;
    public String appData;
}
