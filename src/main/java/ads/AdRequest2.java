/*
 * Bundles the settings used to start the ad engine: an adapter factory, a timeout, a config URL
 * and enabled and auto-load flags, set through the nested Builder.
 */
package ads;

import app.transfer.task.TaskStarterFactory;

@SuppressWarnings("WeakerAccess")
public class AdRequest2 {

    private TaskStarterFactory adapterFactory;
    private int timeout;
    private String configUrl;
    private boolean enabled;
    private boolean autoLoad;

    public TaskStarterFactory getAdapterFactory() {
        return adapterFactory;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Each setter returns the builder itself so calls chain, for example new
     * Builder().setTimeout(5000).setEnabled(true).build().
     */
    public static final class Builder {
        private boolean enabled;
        private String configUrl;
        private TaskStarterFactory adapterFactory;
        /**
         * Auto-load starts true and build copies it unchanged; timeout starts at 0 and enabled at
         * false unless their setters are called.
         */
        private boolean autoLoad = true;
        private int timeout;

        public Builder setAdapterFactory(TaskStarterFactory adapterFactory) {
            this.adapterFactory = adapterFactory;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * No validation: configUrl and adapterFactory may be null in the result.
         */
        public AdRequest2 build() {
            AdRequest2 adRequest = new AdRequest2();
            adRequest.enabled = enabled;
            adRequest.configUrl = configUrl;
            adRequest.adapterFactory = adapterFactory;
            adRequest.autoLoad = autoLoad;
            adRequest.timeout = timeout;
            return adRequest;
        }
    }
}
