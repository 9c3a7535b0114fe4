// Stand-in for MetricEvent of Amazon's device metrics client (Fire OS only, not served): holds the
// counters added to it.
package com.amazon.client.metrics;

import java.util.HashMap;
import java.util.Map;

public class MetricEvent {
    public final String program;
    public final String source;
    public final Map<String, Integer> counters = new HashMap<>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public void addCounter(String name, int value) {
        Integer old = this.counters.get(name);
        this.counters.put(name, old == null ? value : old + value);
    }
}
