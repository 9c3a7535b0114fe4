/*
 * Receives a numeric value to report under an event name and key.
 */
package http;

public interface ValueReporter {
    /***
     * 上报数值的收集事件
     */
    public void report(String eventName, String key, double value);
}
