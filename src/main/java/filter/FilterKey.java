package filter;

import app.discovery.rpc.Device2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter a listener registered for endpoint discovery, as a key: the map of filter entries
 * (account, explorers, local-only, passive, timed search, active transports, same account).
 * Two keys are equal when their entries are.
 */
public final class FilterKey {
    public static final String ACCOUNT = "account";
    public static final String EXPLORERS = "explorers";
    public static final String LOCAL_ONLY = "localOnly";
    public static final String PASSIVE = "passive";
    public static final String TIMED_SEARCH = "timedSearch";
    public static final String ACTIVE_TRANSPORTS = "activeTransports";
    public static final String SAME_ACCOUNT = "sameAccount";

    private final Map<String, String> filter;

    public FilterKey(Map<String, String> filter) {
        this.filter = filter == null ? new HashMap<String, String>() : new HashMap<>(filter);
    }

    public Map<String, String> getFilterMap() {
        return Collections.unmodifiableMap(this.filter);
    }

    public String getAccountId() {
        return this.filter.get(ACCOUNT);
    }

    /** A filter is resolved once it names the account it is for. */
    public boolean isResolved() {
        String account = getAccountId();
        return account != null && !account.isEmpty();
    }

    public List<String> getExplorerIds() {
        return list(EXPLORERS);
    }

    public List<String> getActiveTransports() {
        return list(ACTIVE_TRANSPORTS);
    }

    public boolean isLocalOnly() {
        return flag(LOCAL_ONLY);
    }

    public boolean isPassive() {
        return flag(PASSIVE);
    }

    public boolean isTimedSearch() {
        return flag(TIMED_SEARCH);
    }

    public boolean isSameAccount() {
        return flag(SAME_ACCOUNT);
    }

    /** A local-only filter matches this device only. */
    public boolean matchesLocal(Device2 device, Device2 localDevice) {
        return device != null && localDevice != null && localDevice.getUuid() != null && localDevice.getUuid().equals(device.getUuid());
    }

    /** Other devices match; with "same account" only those signed in to this device's account. */
    public boolean matchesRemote(Device2 device, Device2 localDevice) {
        if (device == null) {
            return false;
        }
        if (!isSameAccount()) {
            return true;
        }
        String account = localDevice == null ? null : localDevice.getAccountHint();
        return account != null && account.equals(device.getAccountHint());
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(this.filter.get(key));
    }

    private List<String> list(String key) {
        String value = this.filter.get(key);
        if (value == null || value.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilterKey && this.filter.equals(((FilterKey) other).filter);
    }

    @Override
    public int hashCode() {
        return this.filter.hashCode();
    }

    @Override
    public String toString() {
        return "FilterKey" + this.filter;
    }
}
