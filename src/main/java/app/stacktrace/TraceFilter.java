/*
 * Contract for stack-trace filters that map an array of frames to a result array.
 */
package app.stacktrace;

public interface TraceFilter {

    StackTraceElement[] filter(StackTraceElement[] sourceList);
}
