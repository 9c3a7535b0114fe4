/*
 * Holds channel settings in a map keyed by OptionKey and orders option sets by priority, with
 * lower numbers sorting first.
 */
package transport.http;

import java.util.HashMap;
import java.util.Map;

public class ChannelOptions implements Comparable<ChannelOptions> {
    /**
     * Not final: changing it alters the priority of every option set that lacks an Integer
     * PRIORITY entry.
     */
    public static int DEFAULT_PRIORITY = 10;
    public Map<OptionKey, Object> options = new HashMap<>();

    public ChannelOptions() {
    }

    public int getPriority() {
        // Falls back to the default when the key is absent, or when its value is null or not an
        // Integer.
        return this.options.containsKey(OptionKey.PRIORITY) && this.options.get(OptionKey.PRIORITY) instanceof Integer
                ? (Integer) this.options.get(OptionKey.PRIORITY) : DEFAULT_PRIORITY;
    }

    @Override
    public int compareTo(ChannelOptions another) {
        // Subtraction order matters: priority 1 against the default 10 gives -9, so the priority-1
        // set sorts first.
        return this.getPriority() - another.getPriority();
    }

    public ChannelOptions withDataChannelReliability(boolean reliable) {
        this.options.put(OptionKey.DATA_CHANNEL_RELIABILITY, reliable);
        return this;
    }

    public ChannelOptions withDataChannel(boolean dataChannel) {
        this.options.put(OptionKey.DATA_CHANNEL, dataChannel);
        return this;
    }

    public void setPriority(int priority) {
        this.options.put(OptionKey.PRIORITY, new Integer(priority));
    }

    public enum OptionKey {
        PRIORITY("priority"), DATA_CHANNEL("dataChannel"), DATA_CHANNEL_RELIABILITY("dataChannelReliability");

        public final String label;

        private OptionKey(String name) {
            this.label = name;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}
