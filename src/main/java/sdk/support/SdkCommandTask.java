/*
 * Base for commands sent through the command task pipeline. The constructor fixes a request id,
 * service name and operation and seeds the parameter map, callers add further parameters, and
 * submit queues the task. Tasks can be chained through previous and next links, which this class
 * only stores.
 */
package sdk.support;

import com.amazon.android.Kiwi;
import com.amazon.android.framework.task.command.AbstractCommandTask;
import com.amazon.android.licensing.LicenseFailurePromptContentMapper;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkCommandTask extends AbstractCommandTask {

    public static final String TAG = SdkCommandTask.class.getSimpleName();

    public final SdkContext platform;
    public final String requestId;
    public final String serviceName; 
    public final String operation;
    public final Map<String, Object> parameters;
    public boolean active;
    public SdkCommandTask previousTask; // Allows to link commands
    public SdkCommandTask nextTask;
    public final LicenseFailurePromptContentMapper promptMapper = new LicenseFailurePromptContentMapper();
    public boolean flag = false;

    /**
     * Returns this so the call can be chained after construction.
     */
    public SdkCommandTask setFlag(boolean flag) { this.flag = flag; return this; }
    
    public SdkCommandTask(SdkContext platform, String service, String operation) {
        this.platform = platform;
        // Each task gets a fresh id from the context's createRequestId, turned into a string; it
        // is also stored as a parameter, so it travels with the request.
        this.requestId = platform.createRequestId().toString();
        this.serviceName = service;
        this.operation = operation;
        this.parameters = new HashMap<String, Object>();
        this.parameters.put("requestId", this.requestId);
        // Every task carries a fixed SDK version string alongside its request id.
        this.parameters.put("sdkVersion", "2.0.76.4");
        this.active = true;
        this.previousTask = null;
        this.nextTask = null;
    }

    public void putParameter(String key, Object value) {
    	this.parameters.put(key, value);
    }

    public void setPreviousTask(SdkCommandTask previous) {
        previousTask = previous;
    }

    /**
     * Submit this task to the CommandTaskPipeline
     */
    public void submit() {
        Kiwi.addCommandToCommandTaskPipeline(this);
    }

    /**
     * @return The platform. 
     */
    public SdkContext getPlatform() {
        return this.platform;
    }

    public void setNextTask(SdkCommandTask next) {
        nextTask = next;
    }
    
    /**
     * Sets the active flag.
     */
    public void setActive(boolean flag) {
        active = flag;
    }
    
    public Map<String, Object> getParameters() {
        // The live map is returned, so changes made through it affect what the task carries.
        return parameters;
    }
}
