// Stand-in for MetricsFactory of Amazon's device metrics client (Fire OS only, not served): there
// is no metrics service here, so recorded events are dropped.
package com.amazon.client.metrics;

public class MetricsFactory {
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    public void record(MetricEvent event) {
    }
}
